/*
 * Covers placing and paying for an order and the order lists. OrderConfirmActivity is launched
 * with the extras the goods screen would pass, takes its address from AddressActivity through a
 * result handed over by hand, and opens PaywayActivity once the order is made. The orders tab in
 * MainActivity and OrdersActivity both list the user's orders, refresh them and open
 * OrderDetailActivity. Tests that order first call newUserWithAddress(), since ordering needs a
 * logged-in user with a saved address.
 */
package com.bratavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratavia.activity.AddAddressActivity;
import com.bratavia.activity.AddressActivity;
import com.bratavia.activity.MainActivity;
import com.bratavia.activity.OrderConfirmActivity;
import com.bratavia.activity.OrderDetailActivity;
import com.bratavia.activity.OrdersActivity;
import com.bratavia.activity.PaySuccessActivity;
import com.bratavia.activity.PaywayActivity;
import com.bratavia.adapter.OrderAdapter;
import com.bratavia.dialogs.NoAddressDialog;
import com.bratavia.entity.Order;
import com.bratavia.fragment.OrderFragment;
import com.cjj.MaterialRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order confirm, paying for goods, and the orders lists with their detail. */
public class OrdersTest extends AppTestBase {

    /** A new user who saved an address in AddAddressActivity (opened from AddressActivity without extras). */
    private void newUserWithAddress() throws Exception {
        registerAndLogin();
        AddAddressActivity add = launch(AddAddressActivity.class);
        type(add, R.id.name, "王芳");
        type(add, R.id.mobile, "13911112222");
        type(add, R.id.detail, "科技园 8 号");
        // The picked area and the typed detail later show together as the address line, "广东深圳龙华
        // 科技园 8 号".
        pickArea(add);
        tap(add, R.id.save);
        waitFor("the address", add::isFinishing);
    }

    /** As GoodDetailActivity opens it for goods 107 (price 29.90, member price 19.90, postage 6.00). */
    private OrderConfirmActivity confirm(String priceKey, String price) {
        // priceKey is "price" for the regular price or "vipprice" for the member price; postage is
        // always 6.00 here.
        return launch(OrderConfirmActivity.class, new Intent().putExtra("id", "107")
                .putExtra("url", "http://img.shop.example/goods107.png").putExtra(priceKey, price).putExtra("post", "6.00"));
    }

    private void pickAddress(OrderConfirmActivity confirm) throws Exception {
        tap(confirm, R.id.areaLayout);
        AddressActivity pick = next(confirm, AddressActivity.class);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        waitFor("the addresses", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // result code and intent are given to confirm, then idled so it updates the address views.
        shadowOf(confirm).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
    }

    /**
     * Places one order at the regular price with the first saved address.
     */
    private void order() throws Exception {
        OrderConfirmActivity confirm = confirm("price", "29.90");
        pickAddress(confirm);
        tap(confirm, R.id.pay);
        waitFor("the order", confirm::isFinishing);
    }

    @Test
    public void confirmTotalsNeedsAnAddressAndPaysTheNewOrder() throws Exception {
        newUserWithAddress();
        OrderConfirmActivity confirm = confirm("price", "29.90");
        assertEquals("¥ 29.90", text(confirm, R.id.price));
        // Total is price plus postage: 29.90 + 6.00 = 35.90.
        assertEquals("¥ 35.90", text(confirm, R.id.total));
        assertEquals("¥ 35.90", text(confirm, R.id.payTotal));
        // Without an address the pay tap shows NoAddressDialog instead of ordering.
        tap(confirm, R.id.pay);
        assertTrue(latestDialog() instanceof NoAddressDialog);
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();
        pickAddress(confirm);
        assertEquals("收货人：王芳", text(confirm, R.id.address_link));
        assertEquals("13911112222", text(confirm, R.id.address_phone));
        assertEquals("广东深圳龙华 科技园 8 号", text(confirm, R.id.address_name));
        server().setDown(true);
        View payButton = confirm.findViewById(R.id.pay);
        payButton.performClick();
        // The button is disabled while the order request runs and must be enabled again after the
        // failure so the user can retry.
        assertFalse(payButton.isEnabled());
        waitFor("the failure", () -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payButton.isEnabled());
        server().setDown(false);
        tap(confirm, R.id.pay);
        waitFor("the order", confirm::isFinishing);
        PaywayActivity pay = next(confirm, PaywayActivity.class);
        assertEquals("¥ 35.90", text(pay, R.id.price));
        // Makes the payment call report success so PaywayActivity goes on to the success screen.
        PayTask.setPaidForTest(true);
        tap(pay, R.id.pay);
        waitFor("paid", pay::isFinishing);
        assertEquals("商品购买成功", text(next(pay, PaySuccessActivity.class), R.id.success));
    }

    @Test
    public void ordersTabAndListShowTheOrdersWithRefreshAndOpenTheDetail() throws Exception {
        newUserWithAddress();
        order();
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Tab index 2 is the orders tab, matching pager item 2.
        tabBar(main).getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        View tab = page(main, OrderFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        OrdersActivity orders = launch(OrdersActivity.class);
        RecyclerView all = orders.findViewById(R.id.recyclerView);
        waitFor("the orders", () -> list.getChildCount() == 1 && all.getChildCount() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A row reads goods name, total, today's date followed by the time, and finally the unpaid
        // state.
        assertTrue(texts(list), texts(list).startsWith("手工红糖 400g|¥ 35.90|" + today + " "));
        assertTrue(texts(list).endsWith("|未付款|"));
        assertEquals(texts(list), texts(all));
        // A second order only appears after a refresh; both lists must reach 2 items and end their
        // refresh.
        order();
        MaterialRefreshLayout refresh = tab.findViewById(R.id.refresh);
        MaterialRefreshLayout refreshAll = orders.findViewById(R.id.refresh);
        refresh.autoRefresh();
        refreshAll.autoRefresh();
        waitFor("the refreshed orders", () -> list.getAdapter().getItemCount() == 2 && all.getAdapter().getItemCount() == 2
                && !refresh.isRefreshing() && !refreshAll.isRefreshing());

        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        waitFor("the detail", () -> text(detail, R.id.orderLink).equals("王芳"));
        assertTrue(text(detail, R.id.orderNo).matches("\\d{15,}"));
        assertTrue(text(detail, R.id.orderTime).startsWith(today));
        assertEquals("13911112222", text(detail, R.id.orderPhone));
        assertEquals("广东深圳龙华 科技园 8 号", text(detail, R.id.orderAddr));
        // Row 0 of both lists is the same order, so both screens start the detail with the same
        // orderid.
        all.getChildAt(0).performClick();
        assertEquals(detail.getIntent().getStringExtra("orderid"),
                shadowOf(orders).getNextStartedActivity().getStringExtra("orderid"));
    }

    @Test
    public void ordersTabRefreshEndsAndSaysSoWhenTheBackendIsDown() throws Exception {
        // Opened logged out, so the tab's own load on resume sends nothing that could end the refresh.
        MainActivity main = launch(MainActivity.class);
        // Registering after the launch leaves the tab's earlier load empty, so only the forced
        // refresh can end it.
        registerAndLogin();
        tabBar(main).getChildAt(2).performClick();
        idle();
        MaterialRefreshLayout refresh = page(main, OrderFragment.class).findViewById(R.id.refresh);
        server().setDown(true);
        refresh.autoRefresh();
        waitFor("the refresh to end", () -> !refresh.isRefreshing());
        assertEquals("服务异常", latestToast());
    }

    @Test
    public void memberTotalIsVipPricePlusPostage() {
        OrderConfirmActivity confirm = confirm("vipprice", "19.90");
        assertEquals("¥ 19.90", text(confirm, R.id.price));
        // Member total uses the member price: 19.90 + 6.00 = 25.90.
        assertEquals("¥ 25.90", text(confirm, R.id.total));
        assertEquals("¥ 25.90", text(confirm, R.id.payTotal));
    }

    @Test
    public void totalOfPricesWithCentsIsExact() {
        OrderConfirmActivity confirm = launch(OrderConfirmActivity.class,
                new Intent().putExtra("id", "107").putExtra("price", "19.99").putExtra("post", "12.50"));
        // Both amounts carry cents, and the total must come out at exactly 19.99 + 12.50 = 32.49.
        assertEquals("¥ 32.49", text(confirm, R.id.total));
    }

    @Test
    public void orderRowSaysUnpaidOnlyForPayState0() {
        // Pay state "0" shows unpaid and "1" shows completed, which is what the joined state texts
        // prove.
        Order unpaid = new Order();
        unpaid.setPayState("0");
        Order paid = new Order();
        paid.setPayState("1");
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter adapter = new OrderAdapter(app, Arrays.asList(unpaid, paid));
        String states = "";
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(row, i);
            states += ((TextView) row.itemView.findViewById(R.id.orderState)).getText();
        }
        assertEquals("未付款已完成", states);
    }

    @Test
    public void failedOrdersRefreshStopsAndIsTold() throws Exception {
        // The server is down from the start, so the first load already fails with the
        // service-error toast.
        server().setDown(true);
        OrdersActivity orders = launch(OrdersActivity.class);
        waitFor("the failure", () -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the wait below needs a new toast from the failed refresh, not the one from
        // the first load.
        ShadowToast.reset();
        MaterialRefreshLayout refresh = orders.findViewById(R.id.refresh);
        refresh.autoRefresh();
        waitFor("the refresh to stop", () -> !refresh.isRefreshing() && ShadowToast.getTextOfLatestToast() != null);
    }
}
