/*
 * Exercises the VIP page of MainActivity: its goods list, the apply label for guests and members,
 * and the title fading in as the page scrolls. It also covers paying through PaywayActivity
 * against the PayTask stub. The stub's answer decides between the fail dialog and the success
 * screen with a new order.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratavia.activity.GoodDetailActivity;
import com.bratavia.activity.LoginActivity;
import com.bratavia.activity.MainActivity;
import com.bratavia.activity.OrdersActivity;
import com.bratavia.activity.PaySuccessActivity;
import com.bratavia.activity.PaywayActivity;
import com.bratavia.dialogs.PayFailDialog;
import com.bratavia.fragment.VipFragment;
import com.bratavia.utils.DisplayUtil;

import org.junit.Test;

/** The VIP tab and paying for the VIP purchase. */
public class VipTest extends AppTestBase {

    /**
     * Finds the VipFragment page, waits for its four goods and checks the apply label, which
     * differs by login state; returns the page for more checks.
     */
    private View vipTab(MainActivity main, String label) throws Exception {
        View tab = page(main, VipFragment.class);
        TextView apply = tab.findViewById(R.id.applyVip);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitFor("the VIP goods", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(label, apply.getText().toString());
        return tab;
    }

    @Test
    public void vipTabListsGoodsFadesTitleAndSendsLoggedOutUserToLogin() throws Exception {
        MainActivity main = launch(MainActivity.class);
        View tab = vipTab(main, "¥ 99.00立即开通");
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertTrue(texts(list), texts(list).contains("洗护卡|¥298.00|¥398.00|"));
        View title = tab.findViewById(R.id.title);
        // The title's alpha follows the scroll over the first 50 dp: half of that gives about 0.5,
        // and the full 50 dp gives exactly 1.
        int top = DisplayUtil.dip2px(50);
        tab.findViewById(R.id.scrollView).scrollTo(0, top / 2);
        assertEquals(0.5f, title.getAlpha(), 0.03f);
        tab.findViewById(R.id.scrollView).scrollTo(0, top);
        assertEquals(1f, title.getAlpha(), 0f);
        // Without a login the apply button opens LoginActivity, while the first goods row opens
        // GoodDetailActivity with goodsId 201.
        tab.findViewById(R.id.applyVip).performClick();
        next(main, LoginActivity.class);
        list.getChildAt(0).performClick();
        assertEquals("201", next(main, GoodDetailActivity.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void vipGoodsShowOnceWhenTheTabsViewIsMadeAgain() throws Exception {
        MainActivity main = launch(MainActivity.class);
        vipTab(main, "¥ 99.00立即开通");
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and attaching the same fragment rebuilds its view. vipTab afterwards must
        // still count exactly four goods, so the second load has to replace the list rather than
        // add to it.
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof VipFragment) {
                fragments.beginTransaction().detach(f).commitNow();
                fragments.beginTransaction().attach(f).commitNow();
            }
        }
        TextView apply = page(main, VipFragment.class).findViewById(R.id.applyVip);
        waitFor("the VIP goods again", () -> apply.getText().toString().startsWith("¥"));
        vipTab(main, "¥ 99.00立即开通");
    }

    @Test
    public void memberSeesTheSlotPurchaseLabel() throws Exception {
        loginMember();
        vipTab(launch(MainActivity.class), "购买卡位");
    }

    /** Also the rule: the billing stand-in answers unpaid until the test sets it paid. */
    @Test
    public void loggedInApplyPaysVipOnlyWhenBillingAnswersPaid() throws Exception {
        registerAndLogin();
        MainActivity main = launch(MainActivity.class);
        vipTab(main, "¥ 99.00立即开通").findViewById(R.id.applyVip).performClick();
        PaywayActivity pay = next(main, PaywayActivity.class);
        assertEquals("¥ 99.00", text(pay, R.id.price));
        assertEquals("原价 ¥ 199.00", text(pay, R.id.oldPrice));
        // The stub answers unpaid at first, so the first tap shows PayFailDialog and keeps
        // PaywayActivity open.
        tap(pay, R.id.pay);
        waitFor("the fail dialog", () -> latestDialog() instanceof PayFailDialog);
        assertTrue(latestDialog().isShowing());
        assertFalse(pay.isFinishing());
        latestDialog().findViewById(R.id.cancel).performClick();
        // The flag is static on the stub; from here every payV2 answers 9000.
        PayTask.setPaidForTest(true);
        tap(pay, R.id.pay);
        waitFor("paid", pay::isFinishing);
        assertEquals("恭喜你成功购买", text(next(pay, PaySuccessActivity.class), R.id.success));
        // The paid purchase then shows as a single 开通会员 order at ¥ 99.00.
        OrdersActivity orders = launch(OrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        waitFor("the VIP orders", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list), texts(list).startsWith("开通会员|¥ 99.00|"));
    }
}
