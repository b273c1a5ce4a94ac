/*
 * Covers the invite-code screens and the fans list. VisitActivity shows the logged-in user's own
 * code, copies it to the clipboard on tap and offers a share board. VisitCodeActivity lets a
 * non-member set a referrer code, which is then kept, and locks the field for a member.
 * FensAdapter rows are built and bound directly, without a RecyclerView. The login state comes
 * from the base helpers, called before each screen is launched.
 */
package com.bratavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratavia.activity.VisitActivity;
import com.bratavia.activity.VisitCodeActivity;
import com.bratavia.adapter.FensAdapter;
import com.bratavia.entity.Fens;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My invite code, copy, share, the fans rows; the referrer's code (fans of a new user: LoginTest). */
public class InviteTest extends AppTestBase {

    @Test
    public void memberCopiesAndSharesCode() throws Exception {
        loginMember();
        VisitActivity visit = launch(VisitActivity.class);
        // The code arrives from the server, so the test waits for the field to fill before reading
        // it.
        waitFor("my code", () -> !text(visit, R.id.visitCode).isEmpty());
        String code = text(visit, R.id.visitCode);
        assertEquals("M80000", code);
        tap(visit, R.id.visitCode);
        assertEquals("邀请码已复制到剪贴板", latestToast());
        ClipboardManager clip = visit.getSystemService(ClipboardManager.class);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(visit, R.id.share);
        AlertDialog board = (AlertDialog) latestDialog();
        assertEquals("[微信, 朋友圈, QQ, QQ空间]", Arrays.toString(shadowOf(board).getItems()));
        // Item 0 is the first share target; that app is not installed here, so sharing ends in a
        // failure toast.
        shadowOf(board).clickOnItem(0);
        assertEquals("分享失败，您还未安装微信", latestToast());
    }

    @Test
    public void nonMemberSetsReferrerCode() throws Exception {
        registerAndLogin();
        VisitCodeActivity screen = launch(VisitCodeActivity.class);
        waitFor("my code", () -> !text(screen, R.id.tuijianma).isEmpty());
        String mine = text(screen, R.id.tuijianma);
        // A newly registered user gets a code of their own, different from the member's M80000.
        assertNotEquals("M80000", mine);
        assertEquals("", text(screen, R.id.yaoqingma));
        assertTrue(screen.findViewById(R.id.yaoqingma).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
        type(screen, R.id.yaoqingma, "M80000");
        tap(screen, R.id.next);
        waitFor("the toast", () -> "您的邀请码设置成功".equals(latestToast()));
        // A fresh launch reloads both codes, proving the referrer code was stored and the user's
        // own code is unchanged.
        VisitCodeActivity again = launch(VisitCodeActivity.class);
        waitFor("codes", () -> !text(again, R.id.tuijianma).isEmpty());
        assertEquals(mine, text(again, R.id.tuijianma));
        assertEquals("M80000", text(again, R.id.yaoqingma));
    }

    @Test
    public void memberCannotChangeReferrer() throws Exception {
        loginMember();
        VisitCodeActivity screen = launch(VisitCodeActivity.class);
        waitFor("my code", () -> !text(screen, R.id.tuijianma).isEmpty());
        assertEquals("M80000", text(screen, R.id.tuijianma));
        TextView referrer = screen.findViewById(R.id.yaoqingma);
        assertFalse(referrer.isEnabled());
        assertEquals("您已成为会员，不可修改", referrer.getHint().toString());
        // For a member the confirm button is gone as well as the field being disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void fansShowMaskedPhoneAndVipState() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter adapter = new FensAdapter(parent.getContext(),
                Arrays.asList(fan("13812345678", true), fan("13900001111", false)));
        String shown = "";
        for (int i = 0; i < 2; i++) {
            // View type 0 and a FrameLayout parent are enough for the adapter to inflate a row
            // outside a list.
            RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(row, i);
            shown += texts(row.itemView);
        }
        // The phone keeps its first three and last four digits, 13812345678 becoming 138****5678;
        // a VIP fan shows the amount earned, a non-VIP one shows not opened.
        assertEquals("138****5678|已获￥20|139****1111|未开通|", shown);
    }

    private static Fens fan(String phone, boolean vip) {
        Fens fan = new Fens();
        fan.setPhone(phone);
        fan.setVip(vip);
        return fan;
    }
}
