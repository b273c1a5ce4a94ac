/*
 * Checks the mine tab of MainActivity and the screens reached from it: what a logged-out, new or
 * member user sees, where each row leads, the profile's logout and the nickname save. mine()
 * relaunches MainActivity, stores it in the shared main field and returns the tab's view, so
 * open() and next() always act on the latest launch. Stored user data is read back through the
 * "student" preference and DatabaseUtil.getUser.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavia.activity.*;
import com.bratavia.fragment.MineFragment;
import com.bratavia.utils.DatabaseUtil;
import com.bratavia.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, the profile, the nickname and the problems page. */
public class MineTest extends AppTestBase {
    /**
     * Row order matches the screens array in the new-user test, with problems last because it is
     * checked on its own.
     */
    private static final int[] ROWS = {R.id.infoLayout, R.id.moneyLayout, R.id.visitLayout, R.id.cards,
            R.id.orders, R.id.visitCode, R.id.addresses, R.id.problems};
    private MainActivity main;

    /** Starts the main screen and taps the mine tab. */
    private View mine() {
        main = launch(MainActivity.class);
        // Tab index 3 is the mine tab.
        tabBar(main).getChildAt(3).performClick();
        idle();
        return page(main, MineFragment.class);
    }

    /**
     * Clicks a row and returns the next intent started by main; if the click started nothing this
     * is null and the getComponent call on it fails.
     */
    private Intent open(View tab, int row) {
        tab.findViewById(row).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads a text view inside a fragment's view, where the base helper takes an activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The logged-in user's id, the key DatabaseUtil.getUser takes.
     */
    private static String student() {
        return (String) SPUtil.getInstance().get("student", "");
    }

    @Test
    public void loggedOutShowsNotLoggedInAndEveryTapOpensLogin() {
        View tab = mine();
        assertEquals("未登录", text(tab, R.id.nick));
        // The logged-out placeholder has a space after the sign, while a loaded balance reads "¥0"
        // without one, which is how the later wait tells the server value has arrived.
        assertEquals("¥ 0", text(tab, R.id.money));
        assertEquals(View.GONE, tab.findViewById(R.id.vipImage).getVisibility());
        for (int row : ROWS) {
            assertEquals(LoginActivity.class.getName(), open(tab, row).getComponent().getClassName());
        }
    }

    @Test
    public void newUserSeesFallbackNickAndBalanceAndEachRowOpensItsScreen() throws Exception {
        registerAndLogin();
        View tab = mine();
        assertEquals("用户" + student(), text(tab, R.id.nick));
        waitFor("the balance", () -> text(tab, R.id.money).equals("¥0"));
        assertEquals(View.GONE, tab.findViewById(R.id.vipImage).getVisibility());
        Class<?>[] screens = {ProfileActivity.class, TicketActivity.class, VisitActivity.class, CardActivity.class,
                OrdersActivity.class, VisitCodeActivity.class, AddressActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = open(tab, ROWS[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Index 1 is the money row, whose TicketActivity intent carries the balance as the
            // extra "balance".
            if (i == 1) assertEquals("0", intent.getStringExtra("balance"));
        }
        tab.findViewById(R.id.problems).performClick();
        ProblemActivity problems = next(main, ProblemActivity.class);
        assertTrue(texts(problems.getWindow().getDecorView()).contains("常见问题"));
    }

    @Test
    public void memberSeesNickBalanceAndVipBadge() throws Exception {
        loginMember();
        View tab = mine();
        assertEquals("会员小李", text(tab, R.id.nick));
        waitFor("the balance", () -> text(tab, R.id.money).matches("¥\\d+(\\.\\d+)?"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vipImage).getVisibility());
    }

    @Test
    public void profileShowsPhoneOtherRowsUnavailableAndLogoutAfterConfirm() throws Exception {
        String mobile = registerAndLogin();
        mine().findViewById(R.id.infoLayout).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertTrue(texts(profile.findViewById(R.id.phone)).contains(mobile));
        for (int row : new int[]{R.id.headLayout, R.id.nick, R.id.sex, R.id.birthday, R.id.phone,
                R.id.password, R.id.paypass}) {
            // Cleared before each tap so the assertion sees this row's toast and not one left by
            // the previous row.
            ShadowToast.reset();
            tap(profile, row);
            assertEquals("该功能暂时不可用", latestToast());
        }
        tap(profile, R.id.address);
        next(profile, AddressActivity.class);
        tap(profile, R.id.logout);
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确认退出登录？"));
        // Cancel only closes the dialog; the profile stays open and the user stays logged in.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(profile.isFinishing());
        tap(profile, R.id.logout);
        // Confirming finishes the profile and logs out, so a fresh mine tab shows not logged in
        // and rows lead to login.
        latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(profile.isFinishing());
        View tab = mine();
        assertEquals("未登录", text(tab, R.id.nick));
        assertEquals(LoginActivity.class.getName(), open(tab, R.id.addresses).getComponent().getClassName());
    }

    @Test
    public void nickRefusesEmptyAndIsSavedOnServerAndLocally() throws Exception {
        String mobile = registerAndLogin();
        Intent toProfile = open(mine(), R.id.infoLayout);
        // NickActivity is given the "user" bundle that the profile intent carries, as the profile
        // screen would pass it on.
        NickActivity nick = launch(NickActivity.class,
                new Intent().putExtra("user", toProfile.getBundleExtra("user")));
        tap(nick, R.id.save);
        assertEquals("请输入昵称", latestToast());
        assertFalse(nick.isFinishing());
        String name = "小王" + mobile.substring(7);
        type(nick, R.id.nick, name);
        tap(nick, R.id.save);
        waitFor("the nick saved", nick::isFinishing);
        // Result code 3 is what NickActivity sets after a successful save.
        assertEquals(3, shadowOf(nick).getResultCode());
        assertEquals(name, user().getString("nick"));
        // Logging in again reloads the user from the server, proving the nick was saved there and
        // not only in the local row.
        LoginByPwdActivity login = launch(LoginByPwdActivity.class);
        type(login, R.id.inputAccount, mobile);
        type(login, R.id.inputPassword, "abc123");
        tap(login, R.id.login);
        waitFor("login", login::isFinishing);
        View tab = mine();
        assertEquals(name, text(tab, R.id.nick));
        tab.findViewById(R.id.infoLayout).performClick();
        assertTrue(texts(next(main, ProfileActivity.class).findViewById(R.id.nick)).contains(name));
    }

    @Test
    public void databaseUpdateUserStoresNickAndSexOfTheLoggedInUser() throws Exception {
        registerAndLogin();
        Map<String, String> map = new HashMap<>();
        map.put("userNickname", "阿明");
        map.put("sex", "0");
        map.put("userBirth", "2000.01.01");
        DatabaseUtil db = new DatabaseUtil();
        db.open();
        db.updateUser(map);
        db.close();
        assertEquals("阿明", user().getString("nick"));
        assertEquals("0", user().getString("sex"));
    }

    private static Bundle user() {
        DatabaseUtil db = new DatabaseUtil();
        db.open();
        Bundle user = db.getUser(student());
        db.close();
        return user;
    }
}
