/*
 * Shows a two-column grid of goods that HttpMethods.getHomeGoods fetches page by page, with
 * pull-to-refresh and load-more from MaterialRefreshLayout. Both gestures call getGoods, which
 * sends the current page number. On a reply, onNext parses the JSON into Goods objects, fills the
 * goodses list and advances page, and the handler then redraws the grid and ends the refresh
 * animations. The fields page and haveMore hold the shared paging state: a refresh resets page to
 * 1, while load-more reuses the value the last successful reply left behind.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.HomeGoodsAdapter;
import com.bratavia.entity.Goods;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class GoodsListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HomeGoodsAdapter adapter;
    private List<Goods> goodses;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Next page number to request, sent as a string. It starts at 1 and grows only after a reply
     * whose result is 1.
     */
    private int page = 1;
    /**
     * Set by each successful reply and passed to setLoadMore. It is true only when exactly 10
     * items came back.
     */
    private boolean haveMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist);
        setupLayout();
        // Loads the first page straight away, before the user makes any gesture.
        getGoods();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        goodses = new ArrayList<>();
        adapter = new HomeGoodsAdapter(this, false, goodses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting to 1 makes the next successful reply clear the list instead of
                // appending to it.
                page = 1;
                getGoods();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Page is not reset here, so the request uses the value already advanced by the
                // last success. For example, after page 1 returned 10 items, page is 2 and "2" is
                // sent.
                getGoods();
            }
        });
    }

    /**
     * Every reply path ends by posting message 1 here. The handler redraws the adapter and stops
     * both the refresh and load-more indicators, so a spinner started by either gesture gets
     * closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishRefreshLoadMore();
            }
        }
    };

    private void getGoods() {
        HttpMethods.getInstance().getHomeGoods(String.valueOf(page), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "homegoods error : " + e.toString());
                Toast.makeText(GoodsListActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "homegoods return s : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result == 1) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        int count = dataArray.length();
                        // For example, 10 items keep load-more enabled, while 7 items mean the
                        // last page was reached and load-more is switched off below.
                        if (count == 10)
                            haveMore = true;
                        else
                            haveMore = false;
                        // a first page replaces whatever was shown before
                        if (page == 1)
                            goodses.clear();
                        // Page advances only on success, so a rejected reply makes the next
                        // load-more ask for the same page again.
                        page++;
                        refreshLayout.setLoadMore(haveMore);
                        // Each field is read with optString, so a missing key gives an empty
                        // string instead of throwing.
                        for (int i = 0; i < count; i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            Goods goods = new Goods();
                            goods.setId(object.optString("VipgoodsId"));
                            goods.setUrl(object.optString("GoodsimageUrl"));
                            goods.setName(object.optString("VipgoodsTitle"));
                            goods.setVipPrice(object.optString("VipgoodsVipprice"));
                            goodses.add(goods);
                        }
                        Log.d("#####","size : " + goodses.size());
                    } else
                        Toast.makeText(GoodsListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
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
}
