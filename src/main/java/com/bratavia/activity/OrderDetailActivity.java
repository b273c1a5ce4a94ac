/*
 * Shows one order's number, purchase time and receiver details, looked up by the "orderid" extra.
 * getOrderDetail requests the order and stores the parsed values in string fields. It then sends
 * message 1 to a Handler, whose handleMessage calls fillData to copy those fields into the text
 * views. Receiver fields are set only when the reply carries a "receiver" object.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.TimeUtil;
import com.bratavia.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class OrderDetailActivity extends BaseActivity {
    private String orderId;
    private TextView orderNo, orderLink, orderPhone, orderAddr, orderTime, postNo, postTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity.
     * fillData then runs on that thread rather than inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 fills the views; other `what` values are ignored.
            if (msg.what == 1) {
                fillData();
            }
        }
    };

    /**
     * Written in onNext before the message is sent, and read by fillData.
     */
    private String orderNoStr, orderLinkStr, orderPhoneStr, orderAddrStr, orderTimeStr;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        orderId = getIntent().getStringExtra("orderid");
        setupLayout();

        getOrderDetail();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        orderNo = (TextView) findViewById(R.id.orderNo);
        orderLink = (TextView) findViewById(R.id.orderLink);
        orderPhone = (TextView) findViewById(R.id.orderPhone);
        orderAddr = (TextView) findViewById(R.id.orderAddr);
        orderTime = (TextView) findViewById(R.id.orderTime);
    }

    /**
     * A field left null shows as empty text, since TextView treats null as "".
     */
    private void fillData() {
        orderNo.setText(orderNoStr);
        orderLink.setText(orderLinkStr);
        orderPhone.setText(orderPhoneStr);
        orderAddr.setText(orderAddrStr);
        orderTime.setText(orderTimeStr);
    }

    private void getOrderDetail() {
        Log.d("#####", "order id " + orderId);
        HttpMethods.getInstance().getOrderById(orderId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "order detail error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "order detail : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");

                    if (result == 1) {
                        JSONArray data = object.optJSONArray("data");
                        // Uses the first element of `data`, which holds both the nested "vipOrder"
                        // and "receiver" objects.
                        JSONObject obj = data.getJSONObject(0);
                        JSONObject receiver = obj.optJSONObject("receiver");
                        JSONObject vipOrder = obj.optJSONObject("vipOrder");
                        orderNoStr = vipOrder.optString("viporderNo");
                        // The raw "buyDate" value is converted by TimeUtil, with null passed as
                        // its second argument.
                        orderTimeStr = TimeUtil.timeStamp2Date(vipOrder.optString("buyDate"), null);
                        if (receiver != null) {
                            orderLinkStr = receiver.optString("receiverName");
                            orderPhoneStr = receiver.optString("receiverMobile");
                            // The full address is the region part and the detail part joined by
                            // one space, e.g. "receiverAddressAll" "A" and "receiverAddress" "B"
                            // give "A B".
                            orderAddrStr = receiver.optString("receiverAddressAll") + " " + receiver.optString("receiverAddress");
                        }

                        // Sent only after every field is assigned, so fillData reads a complete
                        // set of values.
                        handler.sendEmptyMessage(1);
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
}
