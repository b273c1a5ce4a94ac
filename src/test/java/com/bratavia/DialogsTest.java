/*
 * Shows each dialog over a launched ProblemActivity, which serves only as its context. Each check
 * confirms the dialog is the latest one, is showing and shows exactly the expected texts. The
 * listeners append to taps, and the assertions compare that list with the click order. JUnit
 * builds a new instance per test, so taps starts empty each time.
 */
package com.bratavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.bratavia.activity.ProblemActivity;
import com.bratavia.dialogs.BindSuccessDialog;
import com.bratavia.dialogs.SexSelecteDialog;
import com.bratavia.dialogs.TakeHeadDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** BindSuccessDialog, SexSelecteDialog and TakeHeadDialog show and report their taps. */
public class DialogsTest extends AppTestBase {
    private final List<String> taps = new ArrayList<>();

    @Test
    public void bindSuccessShowsAndClosesOnBack() {
        Dialog dialog = new BindSuccessDialog(launch(ProblemActivity.class));
        dialog.show();
        assertShown(dialog, "绑定成功|");
        // BindSuccessDialog closes on a touch outside and on the back key.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sexDialogReportsEachChoice() {
        SexSelecteDialog dialog = new SexSelecteDialog(launch(ProblemActivity.class));
        dialog.setOnMaleSelected(() -> taps.add("male"));
        dialog.setOnFemaleSelected(() -> taps.add("female"));
        dialog.show();
        assertShown(dialog, "男|女|");
        dialog.findViewById(R.id.male).performClick();
        dialog.findViewById(R.id.female).performClick();
        assertEquals(Arrays.asList("male", "female"), taps);
    }

    @Test
    public void takeHeadDialogReportsEachButton() {
        TakeHeadDialog dialog = new TakeHeadDialog(launch(ProblemActivity.class));
        dialog.setOnTakePhotoClickListener(() -> taps.add("photo"));
        dialog.setOnSelectClickListener(() -> taps.add("select"));
        dialog.setOnCancelClickLsitener(() -> taps.add("cancel"));
        dialog.show();
        assertShown(dialog, "拍照|从相册选择|取消|");
        dialog.findViewById(R.id.takePhoto).performClick();
        dialog.findViewById(R.id.select).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(Arrays.asList("photo", "select", "cancel"), taps);
    }

    /**
     * assertSame also proves no other dialog was shown after this one, and the exact text match
     * fails on any extra visible text.
     */
    private static void assertShown(Dialog dialog, String shown) {
        assertSame(dialog, latestDialog());
        assertTrue(dialog.isShowing());
        assertEquals(shown, texts(dialog.getWindow().getDecorView()));
    }
}
