/*
 * Draws one dot per page into a LinearLayout and keeps the dot for the selected ViewPager page
 * gold and the rest white. The constructor builds the dots at once, so it needs the real page
 * count. onPageSelected takes the position modulo size, so a pager with more positions than pages
 * still lights the right dot. It also arms a click handler on the final page that leaves the
 * guide.
 */
package com.bratavia.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratavia.R;
import com.bratavia.activity.MainActivity;
import com.bratavia.utils.DisplayUtil;
import com.bratavia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorChangeListener implements ViewPager.OnPageChangeListener {

    private Context context;
    private LinearLayout linearLayout;
    private List<View> pages;
    /**
     * Number of dots. Positions are reduced modulo this value, so it must be above zero before a
     * page is selected.
     */
    private int size;
    private List<ImageView> dots;

    public IndicatorChangeListener(Context context, LinearLayout linearLayout, List<View> pages,int size) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.pages = pages;
        this.size = size;
        setupDots();
    }

    private void setupDots(){
        dots = new ArrayList<>();
        for (int i = 0;i < size;i ++){
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // An 18dp right margin spaces the dots. The first dot starts gold to match the pager's
            // initial page 0.
            params.setMargins(0,0, DisplayUtil.dip2px(18),0);
            linearLayout.addView(imageView,params);
            imageView.setImageResource(i == 0? R.drawable.shape_circle_gold : R.drawable.shape_circle_white);
            dots.add(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0;i < size;i ++){
            // Example: with size 3 and position 4, 4 % 3 = 1, so dot 1 turns gold and dots 0 and 2
            // turn white.
            if (position % size == i){
                dots.get(i).setImageResource(R.drawable.shape_circle_gold);
            }else {
                dots.get(i).setImageResource(R.drawable.shape_circle_white);
            }
            // On the last page, that page gets a click listener that sets "guided" and opens
            // MainActivity. This needs pages to hold at least size views and context to be an
            // Activity.
            if (size - (position % size) == 1){
                // Example: with size 3 and position 5, 3 - 2 = 1, so the last page is armed.
                // Because this sits inside the loop, it runs once per pass, and each call replaces
                // the listener with an identical one.
                pages.get(size - 1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is saved before MainActivity starts and this Activity finishes.
                        SPUtil.getInstance().put("guided",true);
                        context.startActivity(new Intent(context, MainActivity.class));
                        ((Activity)context).finish();
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
