/*
 * Pager adapter that builds one Fresco SimpleDraweeView per banner entry when a page is needed.
 * The page count and each image URL come from the same HomeBanner list. That list is read on each
 * call, not copied. The click listener is optional and is looked up when a page is tapped.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.R;
import com.bratavia.entity.HomeBanner;

/**
 * Home banner pages: one image per banner map, loaded from its "url". A tap reports the page
 * position to the ItemClickListener.
 */
public class HomeBannerAdapter extends PagerAdapter {

    private Context context;
    private HomeBanner homeBanner;
    private ItemClickListener itemClickListener;

    /**
     * Keeps the context for creating views and the banner source. The pager passed in is not kept.
     */
    public HomeBannerAdapter(Context context, ViewPager viewPager, HomeBanner homeBanner) {
        this.context = context;
        this.homeBanner = homeBanner;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the banner list's current size.
        return homeBanner.getBanner().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        // The placeholder shows until the image loads. CENTER_CROP fills the page and trims
        // whatever overflows.
        draweeView.getHierarchy().setPlaceholderImage(R.drawable.placeholder);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        draweeView.setImageURI(homeBanner.getBanner().get(position).get("url"));
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after the pages already exist still gets
                // the clicks.
                if (itemClickListener != null) {
                    // position is the page index captured when the page was built. A tap on the
                    // third page reports 2.
                    itemClickListener.onItemClick(position);
                }
            }
        });
        container.addView(draweeView);
        return draweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
