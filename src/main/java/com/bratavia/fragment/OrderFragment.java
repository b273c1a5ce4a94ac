/*
 * Shows the signed-in student's orders in a vertical list and reloads them from the server each
 * time the fragment resumes and each time the user pulls to refresh. onCreateView inflates the
 * layout, and setupLayout connects the RecyclerView to an adapter over the shared orders list.
 * getOrders then clears and refills that same list from the JSON reply and tells the adapter to
 * redraw. No request is made until a student id has been saved.
 */
package com.bratavia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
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

public class OrderFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private MaterialRefreshLayout refreshLayout;
    private OrderAdapter adapter;
    /**
     * Created once in setupLayout and given to the adapter. getOrders clears and refills this same
     * instance and then calls only notifyDataSetChanged, so the list must not be replaced with a
     * new one.
     */
    private List<Order> orders;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        setupLayout(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here refreshes the list every time the fragment returns to the foreground.
        // onResume runs after onCreateView, so the views and adapter that getOrders uses already
        // exist.
        getOrders();
    }

    private void setupLayout(View view) {
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(),orders);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reruns the same request. Load-more only calls the listener's base
        // method, so no further pages are requested.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getOrders();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    private void getOrders(){
        // The id is read from the "student" key with "" as the default. A user without one sends
        // no request, and the list keeps whatever it last held.
        String id = (String) SPUtil.getInstance().get("student","");
        if (!TextUtils.isEmpty(id)){
            HttpMethods.getInstance().getOrders(id, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("#####", "getorders error s : " + e.toString());
                    // The refresh indicator is stopped on failure too, so a failed pull does not
                    // leave it spinning.
                    refreshLayout.finishRefresh();
                    ToastUtil.show("服务异常");
                }

                @Override
                public void onNext(String s) {
                    Log.d("#####","getorders return s : " + s);
                    try {
                        JSONObject object = new JSONObject(s);
                        // optInt returns 0 when "result" is missing or not a number, so such
                        // replies take the else branch and empty the list.
                        int result = object.optInt("result");
                        String msg = object.optString("msg");
                        if (result == 1){
                            orders.clear();
                            JSONArray array = object.optJSONArray("data");
                            // Each element pairs a nested "vipOrder" object with the image URL and
                            // title that sit at the element's top level. The nested object
                            // supplies the date, payment amount, pay state and order id.
                            for (int i = 0,size = array.length();i < size;i ++){
                                Order order = new Order();
                                JSONObject item = array.getJSONObject(i);
                                JSONObject vipOrder = item.optJSONObject("vipOrder");
                                order.setDate(vipOrder.optString("buyDate"));
                                order.setAccount(vipOrder.optString("viporderPayments"));
                                order.setPayState(vipOrder.optString("viporderPaystate"));
                                order.setUrl(item.optString("GoodsimageUrl"));
                                order.setName(item.optString("VipgoodsTitle"));
                                order.setOrderId(vipOrder.optString("vipOrderId"));
                                orders.add(order);
                            }
                        }else {
                            // Any result other than 1 clears the list, so the screen shows no
                            // orders rather than stale ones.
                            orders.clear();
                        }
                        // Both branches reach this line, so any reply that parses notifies the
                        // adapter and stops the indicator, whatever its result.
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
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

}
