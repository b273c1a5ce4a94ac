package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratavia.activity.BankCardActivity;
import com.bratavia.activity.MainActivity;
import com.bratavia.activity.MoneyActivity;
import com.bratavia.activity.TicketActivity;
import com.bratavia.activity.WithdrawActivity;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The balance, the bill detail and withdrawing. */
public class WalletTest extends AppTestBase {
    /**
     * The mine tab's money text without its leading ¥, set by ticket(); null until that runs.
     */
    private String balance;

    @Test
    public void balanceOpensBillsWithdrawAndCards() throws Exception {
        TicketActivity ticket = ticket();
        assertEquals(balance, text(ticket, R.id.balance));
        assertEquals("正常", text(ticket, R.id.state));
        tap(ticket, R.id.detail);
        next(ticket, MoneyActivity.class);
        tap(ticket, R.id.withdraw);
        assertEquals("可提现金额¥" + balance, text(next(ticket, WithdrawActivity.class), R.id.value));
        tap(ticket, R.id.bankcard);
        next(ticket, BankCardActivity.class);
    }

    @Test
    public void frozenWalletDisablesWithdraw() {
        // Extras alone drive this screen: state 0 shows 冻结中 and disables withdraw.
        TicketActivity ticket = launch(TicketActivity.class,
                new Intent().putExtra("balance", "88.00").putExtra("state", "0"));
        assertEquals("88.00", text(ticket, R.id.balance));
        assertEquals("冻结中", text(ticket, R.id.state));
        assertFalse(ticket.findViewById(R.id.withdraw).isEnabled());
    }

    @Test
    public void billDetailListsAllThenFiltersByType() throws Exception {
        RecyclerView list = bills();
        String all = names(list);
        for (String name : new String[]{"邀请奖励", "有机五常大米 5kg", "提现", "坐享其成"}) {
            assertTrue(all, all.contains(name + "|"));
        }
        filter(list, 1);
        assertEquals("有机五常大米 5kg|", names(list));
    }

    /** The wheel's entries send types 1 to 4, and reopening it preselects the type shown. */
    @Test
    public void filterWheelEntriesSendTypesOneToFour() throws Exception {
        RecyclerView list = bills();
        // Entry 3 keeps 坐享其成. With -1 the wheel is reopened but not moved, and the list stays
        // unchanged, which proves it opened on the type shown. Entry 0 then gives 邀请奖励.
        filter(list, 3);
        assertEquals("坐享其成|", names(list));
        filter(list, -1);
        assertEquals("坐享其成|", names(list));
        filter(list, 0);
        assertEquals("邀请奖励|", names(list));
    }

    @Test
    public void failedFilterLeavesNoStaleRows() throws Exception {
        RecyclerView list = bills();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.getChildCount() > 0);
        // With the backend down the filter request fails, and the list must end with no rows
        // rather than the earlier ones.
        server().setDown(true);
        list.getRootView().findViewById(R.id.select).performClick();
        latestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void withdrawToPickedCardLowersBalance() throws Exception {
        TicketActivity ticket = ticket();
        tap(ticket, R.id.withdraw);
        WithdrawActivity withdraw = next(ticket, WithdrawActivity.class);
        pickCard(withdraw);
        type(withdraw, R.id.inputMoney, "50");
        // The failed request shows a 服务异常 toast and re-enables next, so the user can retry.
        server().setDown(true);
        tap(withdraw, R.id.next);
        waitFor("the failure", () -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        View next = withdraw.findViewById(R.id.next);
        assertTrue(next.isEnabled());
        server().setDown(false);
        // The working request disables next at once, and next stays disabled after the success
        // dialog closes.
        next.performClick();
        assertFalse(next.isEnabled());
        waitFor("the success dialog", () -> latestDialog() != null);
        Dialog done = latestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("提现成功"));
        done.findViewById(R.id.ok).performClick();
        assertFalse(done.isShowing());
        assertFalse(next.isEnabled());
        // BigDecimal keeps the scale of the shown balance: 120.00 minus 50 prints 70.00.
        BigDecimal left = new BigDecimal(balance).subtract(new BigDecimal(50));
        assertEquals("¥" + left, text(mineTab(), R.id.money));
    }

    @Test
    public void withdrawChecksCardThenAmountInOrder() throws Exception {
        loginMember();
        // The card is checked before any amount rule: 45 would also fail, yet the toast asks for a
        // card.
        WithdrawActivity withdraw = launch(WithdrawActivity.class, new Intent().putExtra("balance", "40"));
        type(withdraw, R.id.inputMoney, "45");
        tap(withdraw, R.id.next);
        assertEquals("请选择要提现的银行卡", latestToast());
        pickCard(withdraw);
        // With a balance of 40, the inputs empty, 0 and . count as no amount; 45 is under the 50
        // minimum; 50 passes the minimum but exceeds 40.
        String[][] cases = {{"", "请输入提现金额"}, {"0", "请输入提现金额"}, {"45", "提现金额需大于50元"},
                {"50", "超过可提现金额"}, {".", "请输入提现金额"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(withdraw, R.id.inputMoney, c[0]);
            tap(withdraw, R.id.next);
            assertEquals("amount " + c[0], c[1], latestToast());
        }
    }

    /** Logs the member in and opens TicketActivity from the mine tab, keeping the balance it shows. */
    private TicketActivity ticket() throws Exception {
        loginMember();
        MainActivity main = mineTab();
        balance = text(main, R.id.money).substring(1);
        tap(main, R.id.moneyLayout);
        return next(main, TicketActivity.class);
    }

    private MainActivity mineTab() throws Exception {
        MainActivity main = launch(MainActivity.class);
        tabBar(main).getChildAt(3).performClick();
        // ¥ 0 is taken as the not-yet-loaded text, so any other text marks the wallet as arrived.
        waitFor("the wallet", () -> !text(main, R.id.money).equals("¥ 0"));
        return main;
    }

    private void pickCard(WithdrawActivity withdraw) throws Exception {
        tap(withdraw, R.id.select);
        BankCardActivity cards = next(withdraw, BankCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        waitFor("the cards", () -> list.getAdapter().getItemCount() > 0);
        // Called for its measure and layout, so the list has child rows to click.
        names(list);
        list.getChildAt(0).performClick();
        assertTrue(cards.isFinishing());
        // The finished card screen's result code and intent are passed to the withdraw screen
        // through the shadow, then idling lets it show the card.
        shadowOf(withdraw).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(),
                shadowOf(cards).getResultIntent());
        idle();
        assertEquals("招商银行", text(withdraw, R.id.cardName));
        assertEquals("尾号5678 储蓄卡", text(withdraw, R.id.cardInfo));
    }

    private RecyclerView bills() throws Exception {
        loginMember();
        RecyclerView list = launch(MoneyActivity.class).findViewById(R.id.recyclerView);
        waitFor("the bills", () -> list.getAdapter().getItemCount() >= 4);
        return list;
    }

    /** Opens 筛选, drags the wheel to the 0-based entry (-1: leaves it) and taps 确定. */
    private static void filter(RecyclerView list, int entry) throws Exception {
        ((View) list.getParent()).getRootView().findViewById(R.id.select).performClick();
        Dialog dialog = latestDialog();
        View wheel = dialog.findViewById(R.id.wheelView);
        if (entry >= 0) {
            // Each entry is taken as a third of the wheel's height: entry 2 on a 300 px wheel
            // scrolls 200 px. The ACTION_UP then lets the wheel settle on that entry.
            wheel.scrollTo(0, entry * wheel.getHeight() / 3);
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        dialog.findViewById(R.id.ok).performClick();
        waitFor("the filtered bills", () -> list.getAdapter().getItemCount() > 0);
    }

    /** The names of all rows, each followed by "|". */
    private static String names(RecyclerView list) {
        // Lays the list out 1000 px wide and 20000 px tall so every row gets a child view; a row
        // without a content view adds only the bar.
        int tall = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), tall);
        list.layout(0, 0, 1000, 20000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.content);
            names.append(name == null ? "" : name.getText()).append('|');
        }
        return names.toString();
    }
}
