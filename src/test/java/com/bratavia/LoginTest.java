/*
 * Drives the login and registration screens and checks the stored outcome. A success is proved by
 * SPUtil's logged-in flag and by the local DatabaseUtil user record whose id sits under the
 * "student" preference; a refusal by its toast, the activity staying open and the flag staying
 * false. Checks that need the server reply wait for their toast, while local checks assert the
 * latest toast at once. New accounts use random mobiles from newMobile() so runs do not collide.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratavia.activity.LoginActivity;
import com.bratavia.activity.LoginByPwdActivity;
import com.bratavia.activity.RegisteActivity;
import com.bratavia.activity.VisitActivity;
import com.bratavia.utils.DatabaseUtil;
import com.bratavia.utils.SPUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code, login by password, register. */
public class LoginTest extends AppTestBase {

    @Test
    public void smsCodeLoginStoresUserAndState() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        requestCode(login, MEMBER_MOBILE, R.id.inputCode);
        tap(login, R.id.login);
        waitFor("login", login::isFinishing);
        assertLoggedIn(MEMBER_MOBILE);
        // After login the "teacher" preference holds the value from the member's record.
        assertEquals("V0001", SPUtil.getInstance().get("teacher", ""));
    }

    @Test
    public void smsCodeLoginRefusesEmptyAndWrongCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        requestCode(login, MEMBER_MOBILE, R.id.inputCode);
        // An empty code is refused locally, so its toast is already there; a wrong code needs the
        // server reply and is waited for.
        type(login, R.id.inputCode, "");
        tap(login, R.id.login);
        assertEquals("请输入验证码", latestToast());
        type(login, R.id.inputCode, "x");
        tap(login, R.id.login);
        waitForToast("验证码错误");
        // Cleared because the next expected toast has the same text as the last one, which would
        // otherwise satisfy the wait at once.
        ShadowToast.reset();
        // The right code for the member's mobile is still refused once the account field names
        // another mobile, so a code only counts for the mobile it was sent to.
        type(login, R.id.inputCode, server().lastCode(MEMBER_MOBILE));
        type(login, R.id.inputAccount, newMobile());
        tap(login, R.id.login);
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(SPUtil.getInstance().logined());
    }

    @Test
    public void codeViewRefusesEmptyMobileAndCountsDown60s() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        TextView code = login.findViewById(R.id.getcode);
        tap(login, R.id.getcode);
        assertEquals("请输入手机号码", latestToast());
        assertTrue(code.isEnabled());
        requestCode(login, newMobile(), R.id.inputCode);
        assertFalse(code.isEnabled());
        // 58 seconds into the 60-second countdown the button must still be disabled and show a
        // single-digit count such as "2s".
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertTrue(code.getText().toString().matches("[1-9]s"));
        assertFalse(code.isEnabled());
        // At 62 seconds in total the countdown has ended, restoring the original label and
        // enabling the button.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }

    @Test
    public void passwordLoginFromCodeLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.loginByPass);
        LoginByPwdActivity byPwd = next(login, LoginByPwdActivity.class);
        loginByPassword(byPwd, MEMBER_MOBILE, MEMBER_PASSWORD);
        waitFor("login", byPwd::isFinishing);
        assertLoggedIn(MEMBER_MOBILE);
    }

    @Test
    public void passwordLoginRefusals() throws Exception {
        LoginByPwdActivity login = launch(LoginByPwdActivity.class);
        loginByPassword(login, "", MEMBER_PASSWORD);
        assertEquals("请输入手机号码", latestToast());
        loginByPassword(login, MEMBER_MOBILE, "");
        assertEquals("请输入密码", latestToast());
        loginByPassword(login, MEMBER_MOBILE, "abc124");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SPUtil.getInstance().logined());
    }

    @Test
    public void registerWithInviteCodeLogsInAndBecomesReferrersFan() throws Exception {
        // The first registered user becomes the referrer; its mobile is returned for logging back
        // in later.
        String referrer = registerAndLogin();
        VisitActivity visit = launch(VisitActivity.class);
        waitFor("my invite code", () -> !text(visit, R.id.visitCode).isEmpty());
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.regist);
        RegisteActivity register = next(login, RegisteActivity.class);
        String mobile = newMobile();
        requestCode(register, mobile, R.id.inputCode);
        type(register, R.id.inputPassword, "abc123");
        // The referrer's own code, read from its VisitActivity, is typed as the new user's invite
        // code.
        type(register, R.id.inputVisit, text(visit, R.id.visitCode));
        tap(register, R.id.regist);
        waitFor("register", register::isFinishing);
        assertLoggedIn(mobile);

        LoginByPwdActivity again = launch(LoginByPwdActivity.class);
        // abc123 is the password these tests use for users made by the registration helper.
        loginByPassword(again, referrer, "abc123");
        waitFor("login", again::isFinishing);
        RecyclerView fans = launch(VisitActivity.class).findViewById(R.id.recyclerView);
        waitFor("the fans", () -> fans.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand at 320 by 470 so getChildAt(0) has a child to
        // read.
        fans.measure(0, 0);
        fans.layout(0, 0, 320, 470);
        // Same mask as the fans rows: a mobile 13612345678 would show as 136****5678.
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        assertEquals(masked + "|未开通|", texts(fans.getChildAt(0)));
    }

    /**
     * Each tap fixes one field, so the toasts prove the order of checks: code present, password
     * present, letters and digits, strength, invite code exists, code matches the mobile.
     */
    @Test
    public void registerRulesInOrder() throws Exception {
        RegisteActivity register = launch(RegisteActivity.class);
        type(register, R.id.inputAccount, newMobile());
        tap(register, R.id.regist);
        assertEquals("请输入验证码", latestToast());
        type(register, R.id.inputCode, "1");
        tap(register, R.id.regist);
        assertEquals("请输入登录密码", latestToast());
        // "a-1" fails the letters-and-digits rule; "abc12" passes it but is refused as too simple;
        // "abc123" is accepted further down.
        type(register, R.id.inputPassword, "a-1");
        tap(register, R.id.regist);
        assertEquals("密码需包含数字和字母", latestToast());
        type(register, R.id.inputPassword, "abc12");
        tap(register, R.id.regist);
        assertEquals("登录密码过于简单", latestToast());
        requestCode(register, newMobile(), R.id.inputCode);
        type(register, R.id.inputPassword, "abc123");
        type(register, R.id.inputVisit, "NOSUCH");
        tap(register, R.id.regist);
        waitForToast("邀请码不存在");
        type(register, R.id.inputVisit, "");
        // Switching to yet another mobile after requesting the code makes the code check the one
        // that fails.
        type(register, R.id.inputAccount, newMobile());
        tap(register, R.id.regist);
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        assertFalse(SPUtil.getInstance().logined());
    }

    @Test
    public void registerGoLoginOpensLogin() {
        RegisteActivity register = launch(RegisteActivity.class);
        tap(register, R.id.goLogin);
        assertTrue(register.isFinishing());
        next(register, LoginActivity.class);
    }

    private static void loginByPassword(Activity login, String mobile, String password) {
        type(login, R.id.inputAccount, mobile);
        type(login, R.id.inputPassword, password);
        tap(login, R.id.login);
    }

    /**
     * Compares against the toast text at each check, so a toast left from an earlier step with the
     * same text also matches.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the user row keyed by the "student" preference and checks its mobile, so both the flag
     * and the stored record must agree.
     */
    private static void assertLoggedIn(String mobile) {
        assertTrue(SPUtil.getInstance().logined());
        DatabaseUtil db = new DatabaseUtil();
        db.open();
        Bundle user = db.getUser((String) SPUtil.getInstance().get("student", ""));
        db.close();
        assertEquals(mobile, user.getString("mobile"));
    }

    private static String newMobile() {
        // Math.random() is below 1, so the result lies from 13600000000 up to 13699999999, always
        // 11 digits starting with 136.
        return String.valueOf(13600000000L + (long) (Math.random() * 1e8));
    }
}
