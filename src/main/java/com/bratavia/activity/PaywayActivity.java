/*
 * Payment screen. It shows the price, makes sure an order id exists, and then runs the payment SDK
 * off the main thread. onClick chooses one of two paths. buyVip posts a "buyVip" request, stores
 * the returned vipOrderId in orderId, and then calls payOrder. The other path calls payOrder
 * directly. payOrder's worker thread passes the SDK's result map to the main-looper handler, which
 * opens the success screen or shows the failure dialog. orderId is the state these steps share.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.dialogs.PayFailDialog;
import com.bratavia.entity.PayResult;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Payment screen. From VipFragment ("buyvip" true) it first creates the VIP order with "buyVip";
 * from OrderConfirmActivity the "orderId" extra is already the order. Once an order exists, a
 * further tap pays that same order again. It pays through
 * PayTask: status "9000" opens PaySuccessActivity, anything else shows PayFailDialog.
 */
public class PaywayActivity extends BaseActivity implements View.OnClickListener {
    private TextView priceTv, oldPriceTv;
    private Button pay;
    private String id, orderId, price, oldPrice;
    private boolean buyvip;

    // PayTask runs off the main thread and posts its Map here as message 1.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                // Calling equals on the literal also handles a null status, which counts as
                // failure.
                if ("9000".equals(result.getResultStatus())) {
                    // buyvip is passed on as "payvip", so the success screen knows this was a VIP
                    // purchase.
                    startActivity(new Intent(PaywayActivity.this, PaySuccessActivity.class).putExtra("payvip", buyvip));
                    // Finishing here means Back does not return to a screen for an order that is
                    // already paid.
                    finish();
                } else {
                    // On failure the screen stays open and orderId keeps its value, so the next
                    // tap goes straight to payOrder.
                    new PayFailDialog(PaywayActivity.this).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payway);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        orderId = intent.getStringExtra("orderId");
        price = intent.getStringExtra("price");
        // The key for the original price is the lowercase "oldprice".
        oldPrice = intent.getStringExtra("oldprice");
        buyvip = intent.getBooleanExtra("buyvip", false);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        priceTv = (TextView) findViewById(R.id.price);
        oldPriceTv = (TextView) findViewById(R.id.oldPrice);
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);

        priceTv.setText("¥ " + price);
        // TextUtils.isEmpty is true for null, so an absent extra hides the struck-through price.
        if (TextUtils.isEmpty(oldPrice)) {
            oldPriceTv.setVisibility(View.GONE);
        } else {
            oldPriceTv.setText("原价 ¥ " + oldPrice);
            // OR adds the strike-through flag and keeps the paint flags already set.
            oldPriceTv.setPaintFlags(oldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                // Example: coming from VipFragment, buyvip is true and orderId is null, so the tap
                // calls buyVip. After buyVip succeeds, orderId is set and later taps call
                // payOrder. Coming from OrderConfirmActivity, buyvip is false, so payOrder runs
                // right away.
                if (buyvip && TextUtils.isEmpty(orderId)) {
                    buyVip();
                } else {
                    payOrder();
                }
                break;
        }
    }

    /**
     * Creates the VIP order; the body is {"fun_name":"buyVip","param":[{"userId","buyAccount",
     * "vipgoodsId"}]}. On result 1 the new vipOrderId is paid.
     */
    private void buyVip() {
        JSONObject funJson = new JSONObject();
        try {
            JSONArray param = new JSONArray();
            JSONObject item = new JSONObject();
            // userId is the stored student id. buyAccount is the price string as shown. vipgoodsId
            // is the "id" extra.
            item.put("userId", SPUtil.getInstance().get("student", ""));
            item.put("buyAccount", price);
            item.put("vipgoodsId", id);
            param.put(item);
            funJson.put("fun_name", "buyVip");
            funJson.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpMethods.getInstance().buy(funJson, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "buyvip error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "buyvip return : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        // Takes the first element of "data". If that element is not an object,
                        // getJSONObject throws, the catch below prints it, and no payment starts.
                        orderId = object.optJSONArray("data").getJSONObject(0).optString("vipOrderId");
                        payOrder();
                    } else {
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

    private void payOrder() {
        // Example: orderId "A1" and price "99" give "out_trade_no=A1&total_amount=99".
        final String orderInfo = "out_trade_no=" + orderId + "&total_amount=" + price;
        // payV2 blocks until the SDK returns, so it runs on a new thread. Each call starts a
        // separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(PaywayActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what = 1 is the value the handler checks for.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
