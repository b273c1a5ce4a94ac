/*
 * Drives the first-run guide and the main tab bar. The guide's pager and dots are checked, then
 * its finish into MainActivity, and finally the skip on a second launch. On the main screen, tab
 * clicks move the pager and recolour the labels, and the orders tab is held back until a login.
 */
package com.bratavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavia.activity.*;

import org.junit.Test;

/** The guide on first run, the four tabs, the orders tab asking for login. */
public class StartTest extends AppTestBase {

    @Test
    public void guideOnceThenMain() {
        GuideActivity guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        ViewGroup dots = guide.findViewById(R.id.dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.shape_circle_gold, dot(dots, 0));
        // A click on the first page must start nothing; only the page holding 开始购物 leads on.
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Jumping to the last page without animation, then idling, lets the page-change callback
        // recolour the dots: dot 0 turns white and dot 2 gold.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(R.drawable.shape_circle_white, dot(dots, 0));
        assertEquals(R.drawable.shape_circle_gold, dot(dots, 2));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("开始购物")) pager.getChildAt(i).performClick();
        }
        assertTrue(guide.isFinishing());
        next(guide, MainActivity.class);
        // A second launch finishes itself and starts MainActivity directly, which is how the guide
        // appears only once.
        GuideActivity again = launch(GuideActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static int color(ViewGroup tabs, int tab) {
        return ((TextView) tabs.getChildAt(tab).findViewById(R.id.textView)).getCurrentTextColor();
    }

    /**
     * A Drawable does not expose its resource id, so the shadow is asked which resource built it.
     */
    private static int dot(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchAndOrdersAskLogin() throws Exception {
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup tabs = tabBar(main);
        assertEquals("首页|", texts(tabs.getChildAt(0)));
        // Tabs 1, 3 and 0 each move the pager to their own index and take the accent colour;
        // afterwards tab 3 is back to black9.
        for (int tab : new int[] {1, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            idle();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(main.getColor(R.color.colorAccent), color(tabs, tab));
        }
        assertEquals(main.getColor(R.color.black9), color(tabs, 3));
        // Logged out, tab 2 opens LoginActivity and leaves the pager on 0; after registerAndLogin
        // the same tap reaches page 2.
        tabs.getChildAt(2).performClick();
        idle();
        next(main, LoginActivity.class);
        assertEquals(0, pager.getCurrentItem());
        registerAndLogin();
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
    }
}
