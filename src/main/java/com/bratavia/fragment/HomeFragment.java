/*
 * Shows the home screen as one four-column grid fed by a single mixed list: a banner row, one cell
 * per menu entry, a caption row, then goods cards. A pull-to-refresh resets the page counter,
 * clears the list and calls getHomePage, which appends the banner and menu rows and chains into
 * getHomeGoods. Load-more calls getHomeGoods alone to append the next page. Goods results and
 * request errors are finished by handler message 1, which pushes the list into the adapter and
 * stops both spinners. The banner row starts a self-reposting runnable that turns the pager until
 * onDestroyView removes it. Click handlers read jump types and conditions from parallel lists
 * filled during parsing.
 */
package com.bratavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.bratavia.R;
import com.bratavia.activity.GoodDetailActivity;
import com.bratavia.activity.GoodsListActivity;
import com.bratavia.activity.WebActivity;
import com.bratavia.adapter.HomeBannerAdapter;
import com.bratavia.entity.HomeBanner;
import com.bratavia.entity.HomeGoods;
import com.bratavia.entity.HomeMenuData;
import com.bratavia.event.CardTransformer;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DisplayUtil;
import com.bratavia.utils.ToastUtil;
import com.bratavia.views.HomeMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class HomeFragment extends Fragment {
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<HomeGoods> homeGoodses;
    private HomeBanner homeBanner;
    private HomeMenuData menuData;
    /**
     * Next goods page to request. It is reset to 1 on refresh and incremented after each result-1
     * goods response.
     */
    private int page = 1;
    /**
     * Mixed row list shared by both loaders and the adapter. The span lookup and the menu click
     * offset both depend on its order: banner, menu cells, caption, goods.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * True when the last goods page came back with exactly 10 items; it mirrors the load-more
     * switch.
     */
    private boolean haveMore = false;
    private SlimAdapter slimAdapter;
    private HomeBannerAdapter bannerAdapter;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    /**
     * Banner pager counter. It is only ever incremented, and the page index is taken modulo the
     * banner count.
     */
    private int itemPosition;
    /**
     * Jump types and conditions for menu entries, indexed in the order the menu cells were
     * appended. Both lists are cleared and refilled together on each successful home page result.
     */
    private List<String> menuTypes = new ArrayList<>();
    private List<String> menuConditions = new ArrayList<>();
    private String menuType;
    /**
     * Jump types and conditions for banners; index n matches pager position n because they are
     * filled in the same loop as the banner list.
     */
    private List<String> bannerTypes = new ArrayList<>();
    private List<String> bannerConditions = new ArrayList<>();
    private String bannerType;
    private static final int TIME = 3000;

    /**
     * Message 1 is where parsed rows reach the adapter and both refresh indicators close. Loaders
     * must finish changing data before sending it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    slimAdapter.updateData(data);
                    slimAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    };

    // Auto-scrolls the banner every TIME milliseconds
    Runnable runnable = new Runnable(){

        @Override
        public void run() {
            try {
                 // With 3 banners, counter values 2, 3 and 4 select pages 2, 0 and 1.
                 itemPosition++;
                // The repost happens before setCurrentItem, so the cycle continues even if that
                // call throws and is caught below. Only removeCallbacks stops it.
                handler.postDelayed(this, TIME);
                viewPager.setCurrentItem(itemPosition%homeBanner.getBanner().size());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };



    public static HomeFragment newInstance(){
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home,container,false);
        setupLayout(view);
        return view;
    }

    /**
     * Wires the refresh callbacks, the grid's span rules and one injector per row type, then
     * attaches the adapter to the list.
     */
    private void setupLayout(View view) {
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh starts over from page 1 with an empty list, so getHomePage rebuilds the
                // rows from the top.
                page = 1;
                if(data != null){
                    data.clear();
                }
                getHomePage();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Load-more requests the current value of page, which the previous goods response
                // already advanced.
                getHomeGoods();
            }
        });
        refreshLayout.autoRefresh();

        // The grid has four columns. Goods take 2 (two per row), the banner and caption take 4
        // (full width), and each menu entry takes 1, so four menu cells share a row; any other
        // type falls back to 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size = 1;
                if(slimAdapter.getItem(position) instanceof HomeGoods){
                    size = 2;
                }else if(slimAdapter.getItem(position) instanceof HomeBanner){
                    size = 4;
                }else if(slimAdapter.getItem(position) instanceof String){
                    size = 4;
                }else if(slimAdapter.getItem(position) instanceof HomeMenuData){
                    size = 1;
                }
                return size;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // From here on the refresh callbacks clear, and the loaders append to, this list, which is
        // handed to the adapter below.
        data = new ArrayList<>();

        slimAdapter = SlimAdapter.create()
                .register(R.layout.layout_home_viewpager, new SlimInjector<HomeBanner>() {
                    @Override
                    public void onInject(final HomeBanner data, IViewInjector injector) {
                        // Runs each time the banner row is bound: it rebuilds the pager adapter
                        // from the bound HomeBanner and restarts auto-scroll.
                        indicator = injector.findViewById(R.id.indicator);
                        viewPager = injector.findViewById(R.id.viewPager);
                        bannerAdapter = new HomeBannerAdapter(getActivity(), viewPager, data);
                        viewPager.setAdapter(bannerAdapter);
                        // Three attached pages on each side, a 36 dp gap and disabled clipping let
                        // neighbouring cards show beside the centred one while CardTransformer
                        // scales them.
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setPageMargin(DisplayUtil.dip2px(36));
                        viewPager.setClipChildren(false);
                        viewPager.setPageTransformer(true,new CardTransformer());
                        // The indicator gets the banner count directly, so it must match the list
                        // the pager adapter was built from.
                        indicator.setViewPager(viewPager, data.getBanner().size());
                        bannerAdapter.setItemClickListener(new HomeBannerAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The pager position is the index into bannerTypes and
                                // bannerConditions. Type "0" opens a web page at the condition,
                                // "1" opens the goods list, and "2" opens a goods detail with the
                                // condition as the goods id. Any other type does nothing.
                                bannerType = bannerTypes.get(position);
                                if(bannerType.equals("0")){
                                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                                            bannerConditions.get(position)));
                                }else if(bannerType.equals("1")){
                                    startActivity(new Intent(getActivity(), GoodsListActivity.class));
                                }else if(bannerType.equals("2")){
                                    startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("goodsId",
                                            bannerConditions.get(position)));
                                }
                            }
                        });
                        // Starts on the second banner and aligns the counter with it, so the first
                        // tick moves to index 2 with three or more banners, or wraps with fewer.
                        viewPager.setCurrentItem(1);
                        itemPosition = 1;
                        // The first auto-scroll comes after TIME (3000 ms); the runnable then
                        // reposts itself. A rebind of this row restarts it rather than adding one,
                        // and onDestroyView stops it.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, TIME);
                    }
                })
                .register(R.layout.item_homemenu, new SlimInjector<HomeMenuData>() {
                    @Override
                    public void onInject(HomeMenuData data, IViewInjector injector) {
                        HomeMenu menuView = injector.findViewById(R.id.menu);
                        menuView.setUrl(data.getMenu().get("homepageUrl"));
                        menuView.setName(data.getMenu().get("homepage_remark"));
                        menuView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Adapter position minus 1 gives the menu index, because the
                                // banner row sits at position 0 and the menu cells follow it in
                                // parse order. The first menu cell, at position 1, reads index 0.
                                int position = recyclerView.getChildAdapterPosition(view);
                                menuType = menuTypes.get(position-1);
                                if(menuType.equals("0")){
                                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                                            menuConditions.get(position-1)));
                                }else if(menuType.equals("1")){
                                    startActivity(new Intent(getActivity(), GoodsListActivity.class));
                                }else if(menuType.equals("2")){
                                    startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("goodsId",
                                            menuConditions.get(position - 1)));
                                }
                            }
                        });
                    }
                })
                .register(R.layout.layout_home_center, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        injector.text(R.id.center_text,data);
                    }
                })
                .register(R.layout.item_home_goods, new SlimInjector<HomeGoods>() {
                    @Override
                    public void onInject(final HomeGoods data, IViewInjector injector) {
                        SimpleDraweeView draweeView = injector.findViewById(R.id.goodsImage);
                        draweeView.setImageURI(data.getUrl());
                        injector.text(R.id.goodsName,data.getName())
                                .text(R.id.goodsPrice,"¥" + data.getPrice());
                        // Tapping the card root opens the goods detail for this card's id.
                        injector.clicked(R.id.root, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("goodsId",
                                        data.getId()));
                            }
                        });
                    }
                })
                .enableDiff()
                .attachTo(recyclerView);
                slimAdapter.updateData(data);

                slimAdapter.getData();
    }

    /**
     * Fetches home layout entries. On result 1 it appends the banner, the menu cells and the
     * caption, then chains into the first goods page. Any other result shows msg as a toast, and a
     * network error shows "服务异常"; either ends the spinners through handler message 1.
     */
    private void getHomePage() {
        HttpMethods.getInstance().getHomePage(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed home request still closes the spinners through message 1. The list
                // stays as the refresh cleared it, so the grid shows empty.
                Log.d("#####", "homepage error : " + e.toString());
                handler.sendEmptyMessage(1);
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####","homepage return s : "  +  s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Result 1 marks success; a missing field reads as 0 and takes the error
                    // branch.
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if(result == 1){
                        // Fresh holders and emptied parallel lists make click indices start at 0
                        // again for this response.
                        homeBanner = new HomeBanner();
                        menuData = new HomeMenuData();
                        bannerTypes.clear();
                        bannerConditions.clear();
                        menuTypes.clear();
                        menuConditions.clear();
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        int length = dataArray.length();
                        ArrayList<Map<String, String>> banners = new ArrayList<Map<String, String>>();
                        // group 1: banner entries
                        for(int n = 0; n < length; n++){
                            JSONObject childObject = dataArray.getJSONObject(n);
                            int group = childObject.optInt("homepage_group");
                            if(group == 1){
                                Map<String,String> banner = new HashMap<String, String>();
                                banner.put("url",childObject.optString("homepageUrl"));
                                bannerTypes.add(childObject.optString("homepageJumptype"));
                                bannerConditions.add(childObject.optString("homepageCondition"));
                                banners.add(banner);
                            }
                        }
                        // The banner row is appended even when there are no group-1 entries, which
                        // gives the pager an empty list.
                        homeBanner.setBanner(banners);
                        data.add(homeBanner);
                        // group 2: menu entries
                        for(int n = 0; n < length; n++){
                            JSONObject childObject = dataArray.getJSONObject(n);
                            int group = childObject.optInt("homepage_group");
                                if(group == 2){
                                    Map<String,String> menu = new HashMap<String, String>();
                                    menu.put("homepageUrl",childObject.optString("homepageUrl"));
                                    menu.put("homepage_remark",childObject.optString("homepage_remark"));
                                    menu.put("homepageType",childObject.optString("homepageType"));
                                    menuConditions.add(childObject.optString("homepageCondition"));
                                    menuTypes.add(childObject.optString("homepageJumptype"));
                                    // A separate HomeMenuData per entry gives each menu item its
                                    // own one-column grid cell.
                                    menuData = new HomeMenuData();
                                    menuData.setMenu(menu);
                                    data.add(menuData);
                            }
                        }
                        // Full-width caption row placed between the menu cells and the goods.
                        data.add("修修提现15元");
                        // Chains into the goods request, with page still 1 after a refresh. That
                        // response sends message 1, so none is sent here.
                        getHomeGoods();
                    }else {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Requests goods for the current page and appends them after the existing rows. It never
     * clears data, so a refresh relies on getHomePage having emptied the list first.
     */
    private void getHomeGoods() {
        HttpMethods.getInstance().getHomeGoods(String.valueOf(page),new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "homegoods error : " + e.toString());
                // A failed goods request keeps the rows already added and leaves page unchanged,
                // so the next load-more asks for the same page again.
                handler.sendEmptyMessage(1);
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "homegoods return s : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if(result == 1){
                        homeGoodses = new ArrayList<>();
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        int length = dataArray.length();
                        // A full page of 10 means more may follow: 10 items enable load-more,
                        // while 7 disable it. The counter advances on any result-1 response, even
                        // an empty one.
                        haveMore = length == 10 ? true : false;
                        page++;
                        refreshLayout.setLoadMore(haveMore);
                        for(int i = 0; i < length; i++){
                            JSONObject childObject = dataArray.getJSONObject(i);
                            HomeGoods goods = new HomeGoods();
                            goods.setId(childObject.optString("VipgoodsId"));
                            goods.setUrl(childObject.optString("GoodsimageUrl"));
                            goods.setName(childObject.optString("VipgoodsTitle"));
                            goods.setPrice(childObject.optString("VipgoodsVipprice"));
                            homeGoodses.add(goods);
                        }
                        // Added after the caption and any earlier pages; message 1 then displays
                        // them.
                        data.addAll(homeGoodses);
                        handler.sendEmptyMessage(1);
                    }else {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner runnable touches the pager, so it is removed once the view is gone.
        handler.removeCallbacks(runnable);
    }

}
