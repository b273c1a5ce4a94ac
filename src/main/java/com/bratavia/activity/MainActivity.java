/*
 * Hosts the app's four tabs (home, VIP, order and mine) in a NoScrollViewPager tied to a bottom
 * Indicator through IndicatorViewPager. The adapter field supplies one inflated tab view and one
 * pre-built fragment per position. The page-change listener recolours the icon and label of the
 * tab being left and the tab being entered. Tapping the order tab first checks SPUtil for a stored
 * "student" id and opens LoginActivity when none is found. The activity stays registered with
 * EventBus from onCreate to onDestroy, so a GoBuyVipEvent can switch to the VIP tab.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.bratavia.R;
import com.bratavia.event.GoBuyVipEvent;
import com.bratavia.fragment.HomeFragment;
import com.bratavia.fragment.MineFragment;
import com.bratavia.fragment.OrderFragment;
import com.bratavia.fragment.VipFragment;
import com.bratavia.utils.SPUtil;
import com.bratavia.views.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        setupLayout();
    }

    private void setupLayout() {
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // With four pages, a limit of 4 keeps every fragment alive instead of recreating it when
        // the user moves several tabs away.
        viewPager.setOffscreenPageLimit(4);
        Indicator indicator = (Indicator) findViewById(R.id.indicator);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflater = LayoutInflater.from(getApplicationContext());

        // The adapter is a field initialised when the activity is constructed, so it already
        // exists at this point.
        indicatorViewPager.setAdapter(adapter);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // A preItem of -1 means there was no previous page, as on the first selection, so
                // only the new tab is highlighted.
                if (preItem != -1) {
                    indicatorViewPager.getIndicatorView().getItemView(preItem).findViewById(R.id.imageView).setSelected(false);
                    ((TextView) indicatorViewPager.getIndicatorView().getItemView(preItem).findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.black9));
                }
                indicatorViewPager.getIndicatorView().getItemView(currentItem).findViewById(R.id.imageView).setSelected(true);
                ((TextView) indicatorViewPager.getIndicatorView().getItemView(currentItem).findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        ((TextView) indicatorViewPager.getIndicatorView().getItemView(0).findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorAccent));
        indicatorViewPager.setCurrentItem(0, true);
        // Position 2 is the order tab (texts[2] is tab_order), and a tap on it goes through this
        // login check.
        indicator.getItemView(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both login screens write "student" on success. The empty default means nobody is
                // logged in, so the login screen opens instead of the tab.
                if (TextUtils.isEmpty((String) SPUtil.getInstance().get("student", ""))) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                } else
                    indicatorViewPager.setCurrentItem(2,true);
            }
        });
    }

    /**
     * getCount returns the length of images. The images, texts and fragments arrays must therefore
     * stay the same length, with index i of each describing the same tab.
     */
    private IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
        int[] images = {R.drawable.main1_select, R.drawable.main2_select, R.drawable.main3_select, R.drawable.main4_select};
        int[] texts = {R.string.tab_home, R.string.tab_vip, R.string.tab_order, R.string.tab_mine};
        // The fragments are created once with the adapter, and getFragmentForPage returns the same
        // instance each time.
        Fragment[] fragments = {HomeFragment.newInstance(), VipFragment.newInstance(),
                OrderFragment.newInstance(), MineFragment.newInstance()};

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The icon and label are set only when a new view is inflated. A view that is passed
            // in is returned unchanged.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_bottom_item, container, false);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
                imageView.setImageResource(images[position]);
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(texts[position]);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments[position];
        }
    };

    /**
     * Delivered on the main thread, so it can move the pager directly; index 1 is the VIP tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoBuyVipEvent event) {
        indicatorViewPager.setCurrentItem(1, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home both send the task to the background instead of finishing the activity,
        // and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            this.moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
