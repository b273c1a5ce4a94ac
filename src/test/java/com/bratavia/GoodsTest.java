/*
 * Tests the goods list and goods detail screens against the in-process BackendServer, with setDown
 * making the server fail for the failure cases. The list first holds ten goods, grows to thirteen
 * when scrolled to the end, and returns to ten on refresh. The detail screen prices by membership,
 * opens OrderConfirmActivity with the goods id, sends non-members to the VIP tab and offers a
 * share board. detail() launches a goods id and waits until its name is filled.
 */
package com.bratavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratavia.activity.*;
import com.cjj.MaterialRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods list and the goods detail (prices, buttons, notice, buy, share). */
public class GoodsTest extends AppTestBase {

    @Test
    public void listPagesRefreshesAndOpensDetail() throws Exception {
        GoodsListActivity screen = launch(GoodsListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("goods", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list.getChildAt(0)).matches("有机五常大米 5kg\\|.*79.00\\|"));
        // A scroll far past the end reaches the last row, which loads the next page.
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 13);
        MaterialRefreshLayout refresh = screen.findViewById(R.id.refresh);
        refresh.autoRefresh();
        waitFor("refresh", () -> !refresh.isRefreshing());
        // Refresh reloads only the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling back and idling lays out the top rows again, so the second scroll starts from
        // the top and getChildAt(1) is the second goods.
        list.scrollToPosition(0);
        idle();
        list.scrollBy(0, 100000);
        waitFor("page 2 again", () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(0);
        idle();
        list.getChildAt(1).performClick();
        GoodDetailActivity detail = next(screen, GoodDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.goodsName).equals("野生蜂蜜 500g"));
    }

    @Test
    public void failedListRefreshStopsAndIsTold() throws Exception {
        GoodsListActivity screen = launch(GoodsListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("goods", () -> list.getAdapter().getItemCount() == 10);
        // closeScreens turns the server back on after each test.
        server().setDown(true);
        MaterialRefreshLayout refresh = screen.findViewById(R.id.refresh);
        refresh.autoRefresh();
        waitFor("the refresh to stop", () -> !refresh.isRefreshing());
        assertEquals("服务异常", latestToast());
        // The failed refresh stops, shows a toast and keeps the ten loaded rows.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    private GoodDetailActivity detail(String id) throws Exception {
        GoodDetailActivity d = launch(GoodDetailActivity.class, new Intent().putExtra("goodsId", id));
        waitFor("detail", () -> !text(d, R.id.goodsName).isEmpty());
        return d;
    }

    @Test
    public void nonMemberBuysOrGoesToVipTab() throws Exception {
        // MainActivity is launched first so its pager can be checked after the notice's ok.
        MainActivity main = launch(MainActivity.class);
        GoodDetailActivity d = detail("105");
        assertEquals("不锈钢保温杯|¥39.00元/会员价|原价：59.00元|月销512单|运费：¥6.00|", texts((View) d.findViewById(R.id.goodsName).getParent()));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.detail)).getChildCount());
        assertEquals(2, ((ViewPager) ((ViewGroup) d.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals("¥59.00立即购买", text(d, R.id.normalBuy));
        assertEquals("¥39.00购买（会员专属）", text(d, R.id.vipBuy));
        tap(d, R.id.normalBuy);
        OrderConfirmActivity order = next(d, OrderConfirmActivity.class);
        assertEquals("105", order.getIntent().getStringExtra("id"));
        // The total 65.00 is the 59.00 price plus the 6.00 freight.
        assertEquals("¥ 59.00|¥ 6.00|¥ 65.00", text(order, R.id.price) + "|" + text(order, R.id.post) + "|" + text(order, R.id.total));
        tap(d, R.id.vipBuy);
        Dialog notice = latestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("是否立即购买超级会员"));
        notice.findViewById(R.id.ok).performClick();
        idle();
        // Ok on the member notice finishes the detail screen and moves MainActivity's pager to
        // page 1.
        assertTrue(d.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void memberBuysAtMemberPrice() throws Exception {
        loginMember();
        GoodDetailActivity d = detail("105");
        assertEquals(View.GONE, d.findViewById(R.id.normalBuy).getVisibility());
        assertEquals("¥39.00立即购买", text(d, R.id.vipBuy));
        tap(d, R.id.vipBuy);
        OrderConfirmActivity order = next(d, OrderConfirmActivity.class);
        // With the normal buy button gone, the member total 45.00 is the 39.00 member price plus
        // 6.00 freight.
        assertEquals("¥ 39.00|¥ 45.00", text(order, R.id.price) + "|" + text(order, R.id.total));
    }

    @Test
    public void unknownGoodsShowsServerMessage() throws Exception {
        launch(GoodDetailActivity.class, new Intent().putExtra("goodsId", "999"));
        // waitFor already idles the looper, so the condition reads the toast record directly.
        waitFor("message", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDetailIsToldAndBuyWaitsForIt() throws Exception {
        server().setDown(true);
        GoodDetailActivity d = launch(GoodDetailActivity.class, new Intent().putExtra("goodsId", "105"));
        waitFor("message", () -> "服务异常".equals(ShadowToast.getTextOfLatestToast()));
        tap(d, R.id.normalBuy);
        // With no detail loaded, buy starts no screen.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void shareOpensBoard() throws Exception {
        GoodDetailActivity d = detail("101");
        tap(d, R.id.share);
        // The share board is an AlertDialog list, and its first item ends in a toast saying the
        // app is not installed.
        ShadowAlertDialog board = shadowOf((AlertDialog) latestDialog());
        assertEquals("[微信, 朋友圈, QQ, QQ空间]", Arrays.toString(board.getItems()));
        board.clickOnItem(0);
        assertEquals("分享失败，您还未安装微信", latestToast());
    }
}
