/*
 * Exercises the home tab of MainActivity through its RecyclerView: the banner, the menu and
 * caption rows, the goods pages, pull-to-refresh and the intents each tap starts. open() sets the
 * shared main and list fields and waits for the first 16 adapter items, so every test calls it
 * first. row() brings a position on screen before handing back its item view. jump() takes the
 * next started intent from the activity's shadow, so each click must be followed by exactly one
 * check, in click order.
 */
package com.bratavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bratavia.activity.*;
import com.bratavia.fragment.HomeFragment;
import com.cjj.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The home tab (banner, menu, caption, paged goods, jumps) and the web page a jump opens. */
public class HomeTest extends AppTestBase {
    /**
     * Set by open(); rows and the refresh layout are looked up through it.
     */
    private MainActivity main;
    /**
     * The home RecyclerView; its adapter count is how paging is observed: 16 items for the first
     * page, 19 once page 2 is appended.
     */
    private RecyclerView list;

    private void open() throws Exception {
        main = launch(MainActivity.class);
        list = main.findViewById(R.id.recyclerView);
        waitFor("home", () -> list.getAdapter().getItemCount() == 16);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the list
     * is scrolled there and idled to bind it before the second lookup. The view returned belongs
     * to the current layout and may be rebound by a later scroll.
     */
    private View row(int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeRowsPagingAndRefresh() throws Exception {
        open();
        // texts() output joins each text with a trailing bar, as the expected string for row 8
        // below shows.
        String shown = texts(list);
        for (String s : new String[] {"会员介绍", "精品商城", "五常大米", "野生蜂蜜", "修修提现15元", "有机五常大米 5kg", "¥79.00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("高山绿茶 250g|¥128.00|", texts(row(8)));
        // A scroll far past the end reaches the last row and loads page 2, which adds 3 items (16
        // to 19).
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 19);
        assertTrue(texts(row(18)).contains("天然乳胶枕"));
        MaterialRefreshLayout refresh = main.findViewById(R.id.refresh);
        // Refresh must drop page 2 and rebuild page one: 16 items again, with the first goods back
        // at row 6.
        refresh.autoRefresh();
        waitFor("refresh", () -> !refresh.isRefreshing());
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(texts(row(6)).contains("有机五常大米 5kg"));
        // Paging must still work after a refresh; the goods at row 7 opens its detail with goodsId
        // 102.
        list.scrollBy(0, 100000);
        waitFor("page 2 again", () -> list.getAdapter().getItemCount() == 19);
        row(7).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("102", detail.getStringExtra("goodsId"));
    }

    @Test
    public void bannerAndMenuJumps() throws Exception {
        open();
        ViewPager banner = row(0).findViewById(R.id.viewPager);
        List<View> pages = new ArrayList<>();
        // Child order in a ViewPager does not follow page order, so the pages are sorted by their
        // left edge before being clicked by index.
        for (int i = 0; i < banner.getChildCount(); i++) pages.add(banner.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        assertEquals(3, pages.size());
        pages.get(1).performClick();
        jump(GoodsListActivity.class, null, null);
        pages.get(2).performClick();
        jump(GoodDetailActivity.class, "goodsId", "106");
        pages.get(0).performClick();
        WebActivity web = next(main, WebActivity.class);
        assertEquals("http://www.shop.example/vip.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Scrolls one pixel past the banner row's height so that row leaves the screen before the
        // menu and caption rows are clicked.
        list.scrollBy(0, row(0).getHeight() + 1);
        idle();
        row(1).performClick();
        jump(WebActivity.class, "url", "http://www.shop.example/about.html");
        row(2).performClick();
        jump(GoodsListActivity.class, null, null);
        row(3).performClick();
        jump(GoodDetailActivity.class, "goodsId", "101");
        row(4).performClick();
        jump(GoodDetailActivity.class, "goodsId", "102");
    }

    @Test
    public void bannerAdvancesOnePageEvery3s() throws Exception {
        open();
        // Round 1 repeats the timing after a refresh, so a rebuilt banner must still step exactly
        // one page per 3 seconds, not skip or stall.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                MaterialRefreshLayout refresh = main.findViewById(R.id.refresh);
                refresh.autoRefresh();
                waitFor("refresh", () -> !refresh.isRefreshing());
            }
            // Looked up again each round because the refresh may bind a new banner view.
            ViewPager banner = row(0).findViewById(R.id.viewPager);
            for (int tick = 0; tick < 3; tick++) {
                // Expected page wraps over the 3 pages: from item 2 the next is (2 + 1) % 3 = 0.
                int next = (banner.getCurrentItem() + 1) % 3;
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                assertEquals("round " + round + " tick " + tick, next, banner.getCurrentItem());
            }
        }
    }

    @Test
    public void bannerStopsWhenTheHomeViewIsDestroyed() throws Exception {
        open();
        ViewPager banner = row(0).findViewById(R.id.viewPager);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching the HomeFragment destroys its view; after 6 seconds, two banner periods, the
        // page must not have moved.
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof HomeFragment) fragments.beginTransaction().detach(f).commitNow();
        }
        int shown = banner.getCurrentItem();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void failedHomeRefreshEndsAndSaysSo() throws Exception {
        open();
        MaterialRefreshLayout refresh = main.findViewById(R.id.refresh);
        server().setDown(true);
        refresh.autoRefresh();
        waitFor("the refresh to end", () -> !refresh.isRefreshing());
        assertEquals("服务异常", latestToast());
    }

    @Test
    public void failedLoadMoreEndsSoTheNextOneLoads() throws Exception {
        open();
        // The load-more request fails while the server is down; it must end its loading state, or
        // the later scroll would start no new load.
        server().setDown(true);
        list.scrollBy(0, 100000);
        waitFor("the failure", () -> "服务异常".equals(latestToast()));
        server().setDown(false);
        // Scrolling up and down again crosses the end once more, which is what triggers the next
        // page load.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 19);
    }

    /**
     * Checks the next started activity's class and, when key is given, one string extra; a null
     * key skips the extra check.
     */
    private void jump(Class<?> screen, String key, String value) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getStringExtra(key));
    }
}
