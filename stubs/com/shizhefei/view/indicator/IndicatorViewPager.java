// Stand-in for the com.shizhefei Indicator tab library: ties a tab bar to a ViewPager of fragments, so a
// tab tap selects its page and the current tab is marked selected.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps a tab bar and a ViewPager in step: setAdapter requires the Indicator to be a ViewGroup,
 * fills it with one equally weighted tab per page and wraps the fragments in a
 * FragmentPagerAdapter. Tab taps and page changes both go through select, which reports each
 * change once, with -1 as the first previous item.
 */
public class IndicatorViewPager {
    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;
    private int tabCount;
    // -1 until the first page is selected.
    private int currentItem = -1;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /** Fills the tab bar with one equally wide tab per page and gives the pager the fragments. */
    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        ViewGroup tabs = (ViewGroup) indicator;
        tabs.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = adapter.getViewForTab(i, null, tabs);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            tabs.addView(tab);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(adapter.fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return adapter.getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }
        });
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    public Indicator getIndicatorView() {
        return indicator;
    }

    public void setCurrentItem(int item, boolean anim) {
        select(item);
        viewPager.setCurrentItem(item, anim);
    }

    /** Marks the tab selected and reports the change; selecting the current item reports nothing. */
    private void select(int item) {
        if (item == currentItem) {
            return;
        }
        int preItem = currentItem;
        currentItem = item;
        for (int i = 0; i < tabCount; i++) {
            indicator.getItemView(i).setSelected(i == item);
        }
        if (listener != null) {
            listener.onIndicatorPageChange(preItem, item);
        }
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public static abstract class IndicatorFragmentPagerAdapter {
        private final FragmentManager fragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
