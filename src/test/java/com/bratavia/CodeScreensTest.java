/*
 * Runs the screens that send SMS codes and the screens that only show a layout. sendCode uses a
 * random fresh mobile so lastCode turns non-null only for this request, then checks that getcode
 * is disabled and reads 60s. The find-back flow goes from LoginByPwdActivity through
 * FindBackPwdActivity to ResetPwdActivity. Each layout-only screen must show its title and close
 * on the back view.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bratavia.activity.AlterPaypwdActivity;
import com.bratavia.activity.AlterPwdActivity;
import com.bratavia.activity.BindMobileActivity;
import com.bratavia.activity.ChangPhoneActivity;
import com.bratavia.activity.FillBankcarkActivity;
import com.bratavia.activity.FindBackPwdActivity;
import com.bratavia.activity.LoginByPwdActivity;
import com.bratavia.activity.RegistedActivity;
import com.bratavia.activity.ResetPwdActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Find back password, and the code-only screens. */
public class CodeScreensTest extends AppTestBase {

    @Test
    public void findBackPasswordSendsCodeAndNextOpensReset() throws Exception {
        LoginByPwdActivity login = launch(LoginByPwdActivity.class);
        tap(login, R.id.findbackpwd);
        FindBackPwdActivity find = next(login, FindBackPwdActivity.class);
        sendCode(find);
        tap(find, R.id.next);
        Activity reset = next(find, ResetPwdActivity.class);
        assertTrue(texts(reset.getWindow().getDecorView()).contains("重置密码"));
        tap(reset, R.id.back);
        // Advancing the looper 62 seconds runs past the 60-second countdown, so getcode must be
        // enabled again.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertTrue("code view given back on return", find.findViewById(R.id.getcode).isEnabled());
    }

    @Test
    public void changePhoneAndBindMobileSendCodeWithCountdown() throws Exception {
        ChangPhoneActivity change = launch(ChangPhoneActivity.class);
        sendCode(change);
        tap(change, R.id.next);
        TextView code = change.findViewById(R.id.getcode);
        // After next, the code view is back to its label and enabled.
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        ChangPhoneActivity fresh = launch(ChangPhoneActivity.class);
        // A fresh screen with no code sent stays open when next is tapped.
        tap(fresh, R.id.next);
        assertFalse(fresh.isFinishing());
        sendCode(launch(BindMobileActivity.class));
    }

    @Test
    public void layoutOnlyScreensOpenAndBackCloses() {
        Class<?>[] screens = {AlterPwdActivity.class, AlterPaypwdActivity.class,
                FillBankcarkActivity.class, RegistedActivity.class};
        String[] titles = {"修改登录密码", "修改支付密码", "银行卡信息", "该手机号已注册"};
        // screens and titles are paired by index.
        for (int i = 0; i < screens.length; i++) {
            Activity screen = launch(screens[i].asSubclass(Activity.class));
            // The trailing '|' makes the title match one whole TextView text, not the start of a
            // longer one.
            assertTrue(texts(screen.getWindow().getDecorView()).contains(titles[i] + "|"));
            tap(screen, R.id.back);
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    /** Types a new mobile, taps getcode: the stand-in sends a code and the code view counts down. */
    private static void sendCode(Activity screen) throws Exception {
        // The value lies between 13500000000 and 13599999999; for example, random 0.25 gives
        // 13525000000, a number with no earlier code.
        String mobile = String.valueOf(13500000000L + (long) (Math.random() * 1e8));
        type(screen, R.id.inputAccount, mobile);
        tap(screen, R.id.getcode);
        waitFor("the SMS code", () -> server().lastCode(mobile) != null);
        TextView code = screen.findViewById(R.id.getcode);
        assertFalse(code.isEnabled());
        assertEquals("60s", code.getText().toString());
    }
}
