/*
 * Exercises the bank card screens against the in-process BackendServer. It covers adding a card
 * from the list with an SMS code read from the server, the success dialog and list reload, the
 * order of the add form's field checks, live grouping and prefix lookup of the card number, and
 * the six-digit pay password opening the add form. fillCard and typeNumber are shared by several
 * tests. submit clears the toast record, so each check reads only the toast of its own tap.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratavia.activity.AddBankcardActivity;
import com.bratavia.activity.BankCardActivity;
import com.bratavia.activity.PwdConfirmActivity;
import com.bratavia.dialogs.WarmNoticeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bank cards, adding a card, and the pay password. */
public class BankCardTest extends AppTestBase {

    @Test
    public void addedCardShowsInTheReloadedList() throws Exception {
        String mobile = registerAndLogin();
        BankCardActivity cards = launch(BankCardActivity.class);
        // The list is taken before fillCard so the test can wait on the same adapter while the add
        // screen is still open.
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        AddBankcardActivity add = fillCard(cards, mobile);
        // Digits typed one at a time are shown in groups of four, and bank and card type are
        // derived from the number's prefix.
        assertEquals("6222 0212 3456 7890", text(add, R.id.cardnum));
        assertEquals("工商银行", text(add, R.id.bank));
        assertEquals("借记卡", text(add, R.id.cardType));
        assertEquals("北京 东城", text(add, R.id.area));
        tap(add, R.id.next);
        // Binding goes over the network, so the dialog appears only after several looper turns.
        waitFor("the success dialog", () -> latestDialog() instanceof WarmNoticeDialog);
        Dialog done = latestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("恭喜你，已绑定成功银行卡"));
        waitFor("the reloaded cards", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = texts(list.getChildAt(0));
        // The freshly registered user has exactly one card, and its row shows the number without
        // spaces.
        assertTrue(row, row.contains("工商银行|") && row.contains("借记卡|") && row.contains("6222021234567890|"));
        // Ok on the success dialog finishes the add screen.
        done.findViewById(R.id.ok).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void cardBoundAfterLeavingReloadsListWithoutDialog() throws Exception {
        String mobile = registerAndLogin();
        BankCardActivity cards = launch(BankCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        AddBankcardActivity add = fillCard(cards, mobile);
        // There is no idle between the click and finish, so the add screen is gone before the
        // server answers. The list must still reload, while no success dialog may appear;
        // latestDialog() may be null, which instanceof treats as false.
        add.findViewById(R.id.next).performClick();
        add.finish();
        waitFor("the reloaded cards", () -> list.getAdapter().getItemCount() > 0);
        assertFalse(latestDialog() instanceof WarmNoticeDialog);
    }

    /** Opens add card from the list and fills every field, the SMS code included. */
    private AddBankcardActivity fillCard(BankCardActivity cards, String mobile) throws Exception {
        tap(cards, R.id.add);
        AddBankcardActivity add = next(cards, AddBankcardActivity.class);
        type(add, R.id.carduser, "张三");
        typeNumber(add, "6222021234567890");
        pickArea(add);
        type(add, R.id.areaSecond, "东城支行");
        type(add, R.id.phone, mobile);
        // before holds this mobile's previous code or null, and the wait ends only once a
        // different code has arrived.
        String before = server().lastCode(mobile);
        tap(add, R.id.getcode);
        waitFor("the SMS code", () -> !server().lastCode(mobile).equals(before));
        type(add, R.id.code, server().lastCode(mobile));
        return add;
    }

    @Test
    public void fullPayPasswordOpensAddCard() {
        PwdConfirmActivity pwd = launch(PwdConfirmActivity.class);
        EditText input = pwd.findViewById(R.id.passwordInput);
        // Five digits start nothing; the sixth starts AddBankcardActivity and finishes the
        // password screen.
        for (char digit : "12345".toCharArray()) {
            input.append(String.valueOf(digit));
        }
        assertNull(shadowOf(pwd).getNextStartedActivity());
        input.append("6");
        next(pwd, AddBankcardActivity.class);
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void addCardChecksFieldsInOrder() throws Exception {
        AddBankcardActivity add = launch(AddBankcardActivity.class);
        assertEquals("请输入持卡人姓名", submit(add));
        type(add, R.id.carduser, "张三");
        assertEquals("请输入银行卡号", submit(add));
        // A number whose prefix matches no bank still passes the number check and moves on to the
        // area.
        typeNumber(add, "9999991234");
        assertEquals("请选择开户所在地", submit(add));
        pickArea(add);
        assertEquals("请输入开户行支行", submit(add));
        type(add, R.id.areaSecond, "东城支行");
        assertEquals("请输入银行卡绑定的手机号", submit(add));
        type(add, R.id.phone, "13700000000");
        assertEquals("请输入验证码", submit(add));
    }

    /** Groups of four as digits are typed; a known BIN fills bank and type, an unknown one leaves the bank empty. */
    @Test
    public void cardNumberGroupsInFoursAndLooksUpBin() {
        AddBankcardActivity add = launch(AddBankcardActivity.class);
        typeNumber(add, "4367421234567890123");
        // Nineteen digits make five groups, the last holding three.
        assertEquals("4367 4212 3456 7890 123", text(add, R.id.cardnum));
        assertEquals("建设银行", text(add, R.id.bank));
        assertEquals("信用卡", text(add, R.id.cardType));
        // The field is cleared first. 123456789 groups as 1234 5678 9, and its prefix matches no
        // bank, so the bank text stays empty.
        type(add, R.id.cardnum, "");
        typeNumber(add, "123456789");
        assertEquals("1234 5678 9", text(add, R.id.cardnum));
        assertEquals("", text(add, R.id.bank));
    }

    /** Types the digits one by one, as the keyboard does. */
    private static void typeNumber(AddBankcardActivity add, String digits) {
        EditText number = add.findViewById(R.id.cardnum);
        for (char digit : digits.toCharArray()) {
            number.append(String.valueOf(digit));
        }
    }

    private static String submit(AddBankcardActivity add) {
        // After the reset, a tap that shows no toast makes latestToast return null rather than an
        // older toast.
        ShadowToast.reset();
        tap(add, R.id.next);
        return latestToast();
    }
}
