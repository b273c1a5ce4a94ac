/*
 * Launch screen. It either forwards straight to MainActivity or shows a three-page first-run
 * guide. The "guided" flag in SPUtil decides which. The pages are TextViews built in code and kept
 * in one list. Both the pager adapter and IndicatorChangeListener read that list, so the page
 * count and the dots come from the same source.
 */
package com.bratavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavia.R;
import com.bratavia.listener.IndicatorChangeListener;
import com.bratavia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide and launcher. Once "guided" is set it goes straight to MainActivity; otherwise
 * it shows three pages, and a tap on the last one (handled by IndicatorChangeListener) sets
 * "guided" and opens MainActivity.
 */
public class GuideActivity extends Activity {
    private ViewPager viewPager;
    private LinearLayout dots;
    private List<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value is a Boolean. The default false means a first run shows the guide.
        if ((Boolean) SPUtil.getInstance().get("guided", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // This return keeps a finishing activity from inflating the guide layout.
            return;
        }
        setContentView(R.layout.activity_guide);
        setupLayout();
    }

    private void setupLayout() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dots = (LinearLayout) findViewById(R.id.dots);

        pages = new ArrayList<>();
        pages.add(createPage(R.color.colorPrimary, "精选好物，会员专享低价"));
        pages.add(createPage(R.color.gold, "开通会员，领取专属卡券"));
        pages.add(createPage(R.color.black6, "点击屏幕，开始购物"));

        viewPager.setAdapter(new GuidePagerAdapter());
        // The listener gets the dot container, the page list and the count, which is 3 here.
        viewPager.addOnPageChangeListener(new IndicatorChangeListener(this, dots, pages, pages.size()));
    }

    private View createPage(int colorRes, String text) {
        TextView page = new TextView(this);
        page.setBackgroundColor(getResources().getColor(colorRes));
        page.setTextColor(getResources().getColor(R.color.white));
        // The size is in sp, the unit TextView.setTextSize uses by default.
        page.setTextSize(20);
        page.setGravity(Gravity.CENTER);
        page.setText(text);
        return page;
    }

    /**
     * Each page view is itself the key object, so isViewFromObject is a plain identity check.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages come from the list rather than being created here. A page view can be added
            // again only because destroyItem removed it from the container earlier.
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
