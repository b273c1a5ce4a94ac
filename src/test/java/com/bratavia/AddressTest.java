/*
 * Drives the address screens through Robolectric against the in-process BackendServer. A
 * registered user adds an address, and once the add screen's result is handed back, the list shows
 * it as one row. The same list opened with the select extra returns the tapped address to its
 * caller as result extras. The tests also check that save reports one missing field at a time in
 * form order, that saving while logged out opens LoginActivity, and that the back key asks before
 * leaving the form.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bratavia.activity.AddAddressActivity;
import com.bratavia.activity.AddressActivity;
import com.bratavia.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The address list, its select mode, and adding an address. */
public class AddressTest extends AppTestBase {

    /**
     * RecyclerView creates its row views only during a layout pass, so without the fixed 1080 by
     * 1920 measure and layout, getChildAt(0) would have no row to read or click.
     */
    private static RecyclerView rows(AddressActivity screen, int count) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitFor(count + " addresses", () -> rows.getAdapter().getItemCount() == count);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    @Test
    public void addedAddressShowsInReloadedListAndIsHandedBackInSelectMode() throws Exception {
        String mobile = registerAndLogin();
        AddressActivity list = launch(AddressActivity.class);
        tap(list, R.id.add);
        // The request is peeked before next() so its intent is at hand for receiveResult below,
        // because the shadow does not deliver the add screen's result to the list by itself.
        ShadowActivity.IntentForResult request = shadowOf(list).peekNextStartedActivityForResult();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        type(add, R.id.name, "王五");
        type(add, R.id.mobile, mobile);
        pickArea(add);
        // pickArea confirms whatever the picker preselects, so this pins that default area.
        assertEquals("广东深圳龙华", text(add, R.id.area));
        type(add, R.id.detail, "人民路8号");
        tap(add, R.id.save);
        waitFor("the save", add::isFinishing);
        assertEquals("收货地址添加成功", latestToast());
        // Hands the add screen's result code and intent to the list, as the system would on
        // return.
        shadowOf(list).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView rows = rows(list, 1);
        // texts joins every visible TextView with '|', so the row reads name, two spaces and
        // mobile, then area and detail joined by one space.
        assertEquals("王五  " + mobile + "|广东深圳龙华 人民路8号|", texts(rows));
        rows.getChildAt(0).performClick();
        // Without the select extra, tapping a row leaves the list open.
        assertFalse(list.isFinishing());

        // In select mode a tap finishes the screen with result code 1, and addrname joins area and
        // detail just as the row shows them.
        AddressActivity pick = launch(AddressActivity.class, new Intent().putExtra("select", true));
        rows(pick, 1).getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(1, shadowOf(pick).getResultCode());
        Intent data = shadowOf(pick).getResultIntent();
        assertFalse(data.getStringExtra("addrid").isEmpty());
        assertEquals("广东深圳龙华 人民路8号", data.getStringExtra("addrname"));
        assertEquals("王五", data.getStringExtra("addrlink"));
        assertEquals(mobile, data.getStringExtra("addrphone"));
    }

    @Test
    public void saveReportsTheFirstEmptyFieldInFormOrder() throws Exception {
        registerAndLogin();
        AddAddressActivity add = launch(AddAddressActivity.class);
        // For step i the first i fields hold a value and the rest are empty, so save must name
        // field i. For example, at i = 2 name and mobile are filled while area and detail are
        // cleared, giving the area message. One digit string fills every earlier field because
        // only emptiness is tested here.
        int[] fields = {R.id.name, R.id.mobile, R.id.area, R.id.detail};
        String[] messages = {"请填写收货人姓名", "请填写收货人手机号码", "请选择您所在的地区", "请填写详细收货地址"};
        for (int i = 0; i < fields.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                ((TextView) add.findViewById(fields[j])).setText(j < i ? "13912345678" : "");
            }
            tap(add, R.id.save);
            assertEquals(messages[i], latestToast());
        }
        // No step may close the form or start any screen.
        assertFalse(add.isFinishing());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void loggedOutSaveOpensLogin() {
        // No user is registered or logged in first, so save must start LoginActivity, and next()
        // fails on any other class.
        AddAddressActivity add = launch(AddAddressActivity.class);
        tap(add, R.id.save);
        next(add, LoginActivity.class);
    }

    @Test
    public void backKeyAsksFirstAndCancelKeepsTheForm() {
        AddAddressActivity add = launch(AddAddressActivity.class);
        type(add, R.id.name, "王五");
        // A back key on a form with text opens a confirm dialog instead of finishing the screen.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(add.isFinishing());
        assertEquals("王五", text(add, R.id.name));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press shows a new dialog, and its ok finishes the screen.
        latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(add.isFinishing());
    }
}
