package com.bratavia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratavia.activity.LoginByPwdActivity;
import com.bratavia.activity.RegisteActivity;
import com.shizhefei.view.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Shared steps of the job tests: the backend stand-in in this process, the app's screens started
 * as their callers start them, waiting for the main looper and the network, and register and
 * login through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded member of the stand-in's catalogue. */
    protected static final String MEMBER_MOBILE = "13800000000";
    protected static final String MEMBER_PASSWORD = "abc123";

    private static BackendServer server;
    private static int users;

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The backend stand-in, started once for all tests; HttpMethods reads its address once. */
    protected static BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("bratavia.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    @Before
    public void startBackend() {
        server();
    }

    @After
    public void closeScreens() {
        PayTask.setPaidForTest(false);
        server().setDown(false);
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen the test already finished and destroyed
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen that the given one started last, as the system would, and checks its class. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper while the network answers, until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** MainActivity's tab bar, beside its pager (R.id.indicator also names the home banner's dots). */
    protected static ViewGroup tabBar(Activity main) {
        ViewGroup parent = (ViewGroup) main.findViewById(R.id.viewPager).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof Indicator) {
                return (ViewGroup) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no tab bar");
    }

    /** The view of MainActivity's page that the fragment class shows. */
    protected static View page(FragmentActivity main, Class<? extends Fragment> fragment) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** Opens the area picker from the screen's R.id.area and confirms what it preselects. */
    protected static void pickArea(Activity screen) throws Exception {
        tap(screen, R.id.area);
        waitFor("the area picker", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Every text shown under the view, joined by "|", to check what the user sees. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** Asks for a code on a screen with inputAccount and getcode, and types what the SMS stand-in sent. */
    protected static void requestCode(Activity screen, String mobile, int codeField) throws Exception {
        type(screen, R.id.inputAccount, mobile);
        String before = server().lastCode(mobile);
        tap(screen, R.id.getcode);
        waitFor("the SMS code", () -> server().lastCode(mobile) != null && !server().lastCode(mobile).equals(before));
        type(screen, codeField, server().lastCode(mobile));
    }

    /** Registers a new user through RegisteActivity, which logs it in; returns its mobile. */
    protected String registerAndLogin() throws Exception {
        String mobile = String.valueOf(13900000000L + ++users);
        RegisteActivity register = launch(RegisteActivity.class);
        requestCode(register, mobile, R.id.inputCode);
        type(register, R.id.inputPassword, "abc123");
        tap(register, R.id.regist);
        waitFor("register", register::isFinishing);
        return mobile;
    }

    /** Logs the seeded member in through LoginByPwdActivity. */
    protected void loginMember() throws Exception {
        LoginByPwdActivity login = launch(LoginByPwdActivity.class);
        type(login, R.id.inputAccount, MEMBER_MOBILE);
        type(login, R.id.inputPassword, MEMBER_PASSWORD);
        tap(login, R.id.login);
        waitFor("login", login::isFinishing);
    }
}
