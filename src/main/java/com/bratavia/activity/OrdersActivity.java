/*
 * Lists the student's orders and supports pull-to-refresh. onCreate and each refresh call
 * getOrders. On a success reply it replaces the contents of the shared `orders` list with rows
 * parsed from the reply and notifies the adapter. A failure reply or a network error ends the
 * refresh spinner and shows a toast instead.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.OrderAdapter;
import com.bratavia.entity.Order;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class OrdersActivity extends BaseActivity {
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * The same instance given to OrderAdapter, so it is refilled in place, never reassigned.
     */
    private List<Order> orders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        setupLayout();

        getOrders();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orders = new ArrayList<>();
        adapter = new OrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getOrders();
            }

            // Loading more only calls the library default; this screen has no paging.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    private void getOrders() {
        // The student id comes from SPUtil under "student", with "" as the fallback.
        HttpMethods.getInstance().getOrders((String) SPUtil.getInstance().get("student", ""), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "getorders error s : " + e.toString());
                refreshLayout.finishRefresh();
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "getorders return s : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");

                    if (result == 1) {
                        // Cleared only on a success reply, so a failed refresh leaves the earlier
                        // rows on screen. Clearing before the loop keeps a refresh from
                        // duplicating rows.
                        orders.clear();

                        JSONArray data = object.optJSONArray("data");
                        int size = data.length();
                        for (int i=0; i<size; i++) {
                            Order order = new Order();
                            JSONObject obj = data.getJSONObject(i);
                            // Payment fields come from the nested "vipOrder" object. The image,
                            // title, order type and id come from the outer element.
                            JSONObject vipOrder = obj.optJSONObject("vipOrder");
                            order.setDate(vipOrder.optString("buyDate"));
                            order.setPayState(vipOrder.optString("viporderPaystate"));
                            order.setAccount(vipOrder.optString("viporderPayments"));
                            order.setUrl(obj.optString("GoodsimageUrl"));
                            order.setName(obj.optString("VipgoodsTitle"));
                            order.setVipOrer(obj.optString("vipOrderType"));
                            order.setOrderId(obj.optString("vipOrderId"));

                            orders.add(order);
                        }
                        adapter.notifyDataSetChanged();
                        // The spinner is stopped after the adapter is notified, so the list is
                        // updated before the refresh ends.
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishRefresh();
                        ToastUtil.show(msg);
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
}
