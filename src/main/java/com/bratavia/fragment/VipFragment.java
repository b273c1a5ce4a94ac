/*
 * Shows VIP purchase options: a horizontal row of goods and a single buy button, both filled from
 * one server reply. onCreateView registers with the WeChat SDK, builds the views and requests the
 * goods once. getVipGoods puts type "1" items into the adapter's list and takes the id and prices
 * of a type "2" item for the button. When the user is signed in, the button opens the payment
 * screen with those values; otherwise it opens login. A scroll listener fades the title over the
 * first 50dp of scroll, and a stored "teacher" value changes the button text.
 */
package com.bratavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bratavia.R;
import com.bratavia.activity.LoginActivity;
import com.bratavia.activity.PaywayActivity;
import com.bratavia.adapter.VipGoodsAdapter;
import com.bratavia.entity.Goods;
import com.bratavia.entity.PayResult;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DisplayUtil;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;
import com.bratavia.views.VipScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VipFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared with the adapter and filled only by getVipGoods, with type "1" items only.
     */
    private List<Goods> goodses = new ArrayList<>();
    private TextView title;
    private VipScrollView scrollView;
    private RecyclerView recyclerView;
    private VipGoodsAdapter adapter;
    private Button applyVip;
    /**
     * These three fields are set from the type "2" item in the goods reply and sent to
     * PaywayActivity. They stay null until that reply arrives.
     */
    private String applyVipId;
    private String applyVipPrice;
    private String oldPrice;
    private View view;
    private IWXAPI iwxapi;

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vip, container, false);
        // The API object is created without an app id; registerApp supplies the id right after.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        setupLayout(view);
        getVipGoods();
        return view;
    }

    private void setupLayout(View view) {
        applyVip = (Button) view.findViewById(R.id.applyVip);
        applyVip.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.title);
        scrollView = (VipScrollView) view.findViewById(R.id.scrollView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the goods out as one side-scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VipGoodsAdapter(getActivity(), goodses);
        recyclerView.setAdapter(adapter);

        scrollView.setOnScrollListener(new VipScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // top is 50dp in pixels. For example, with top = 150 and scrollY = 75, alpha = 1 -
                // 75/150 = 0.5. The title fades as the scroll nears top, then returns to fully
                // opaque once scrollY reaches or passes top, and is also opaque at 0.
                int top = DisplayUtil.dip2px(50);
                if (scrollY <= 0 || scrollY >= top) {
                    title.setAlpha(1.0f);
                } else {
                    title.setAlpha(1.0f - (float) scrollY / top);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a "teacher" value saved while the user was away relabels the
        // button. This code only ever sets the teacher label; the price label is set by
        // getVipGoods.
        if (!TextUtils.isEmpty((String) SPUtil.getInstance().get("teacher",""))){
            applyVip.setText("购买卡位");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.applyVip:
                // Signed-in users go to payment with the type "2" item's id, price and old price,
                // plus buyvip = true. Everyone else gets the login screen.
                if (SPUtil.getInstance().logined()) {
                    startActivity(new Intent(getActivity(), PaywayActivity.class)
                            .putExtra("id", applyVipId)
                            .putExtra("price",applyVipPrice)
                            .putExtra("oldprice",oldPrice)
                            .putExtra("buyvip",true));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // overridePendingTransition must follow startActivity so that the login screen
                    // slides in from the bottom.
                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For messages with what == 1, the Map in obj is wrapped in a PayResult, and its memo and
     * status are shown in a toast. Messages with any other what value are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult result = new PayResult((Map) msg.obj);
                Toast.makeText(getActivity(), result.getMemo() + result.getResultStatus(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void getVipGoods() {
        HttpMethods.getInstance().getVipGoods("1", new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "vip goods error : " + e.toString());
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "vip goods : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray array = object.optJSONArray("data");
                    goodses.clear();
                    for (int i = 0, size = array.length(); i < size; i++) {
                        JSONObject item = array.getJSONObject(i);
                        Goods goods = new Goods();
                        goods.setId(item.optString("VipgoodsId"));
                        // The vip-price setter takes VipgoodsPrice and the plain-price setter
                        // takes VipgoodsVipprice. The button later shows getVipPrice as its price
                        // and sends getPrice as "oldprice".
                        goods.setVipPrice(item.optString("VipgoodsPrice"));
                        goods.setPrice(item.optString("VipgoodsVipprice"));
                        goods.setUrl(item.optString("GoodsimageUrl"));
                        goods.setName(item.optString("VipgoodsTitle"));
                        goods.setDesc(item.optString("VipgoodsSubtitle"));
                        String goodsType = item.optString("VipgoodsType");
                        goods.setType(goodsType);
                        // Only type "1" items reach the list. A type "2" item sets up the button
                        // instead, and if several arrive, the last one wins. Items of any other
                        // type are dropped.
                        if (goodsType.equals("1")) {
                            goodses.add(goods);
                        }else if (goodsType.equals("2")){
                            applyVipId = goods.getId();
                            applyVipPrice = goods.getVipPrice();
                            oldPrice = goods.getPrice();
                            if (TextUtils.isEmpty((String) SPUtil.getInstance().get("teacher",""))){
                                // For example, applyVipPrice "99" gives a label that starts with
                                // "¥ 99" and is followed by the open-now text.
                                applyVip.setText("¥ " + applyVipPrice + "立即开通");
                            }else {
                                applyVip.setText("购买卡位");
                            }
                        }
                    }
                    // Runs after the loop even when no type "1" item was found, so a reply without
                    // one clears the row.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that does not parse shows the same toast as a network failure.
                    ToastUtil.show("服务异常");
                }
            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }

}
