/*
 * Confirms the purchase of one goods item before payment. The item id, image url, price, vip price
 * and postage arrive as string extras. initData shows the price and its sum with postage, and the
 * user picks a delivery address in AddressActivity, which is read back in onActivityResult. Pay
 * needs an address. With one, getOrder posts a "buyVip" request carrying the user id, total, goods
 * id and address id. On success it opens PaywayActivity with the new order id and finishes. The
 * total kept in `all` is used by the screen, the request and the next activity.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.dialogs.NoAddressDialog;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    /**
     * All are raw intent extras and may be null. Non-empty price, vipprice and post must parse as
     * decimals.
     */
    private String url, price, post, goodId, vipPrice;
    private SimpleDraweeView draweeView;
    private TextView pay, postTv, totalTv, payTotalTv, addrLink, addrName, addrPhone;
    private TextView priceTv;
    /**
     * The price plus postage, e.g. "99.00" + "10.00" gives 109.00, shown as "¥ 109.00". It stays
     * null when the price or the postage is empty.
     */
    private BigDecimal all;
    private View areaLayout, selectLayout;
    /**
     * addrId stays null until an address comes back from AddressActivity. The pay button checks it
     * to decide between the no-address dialog and placing the order.
     */
    private String addrId, orderId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderconfirm);
        intent = getIntent();
        goodId = intent.getStringExtra("id");
        url = intent.getStringExtra("url");
        price = intent.getStringExtra("price");
        vipPrice = intent.getStringExtra("vipprice");
        post = intent.getStringExtra("post");

        setupLayout();
        initData();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        draweeView = (SimpleDraweeView) findViewById(R.id.draweeView);

        pay = (TextView) findViewById(R.id.pay);
        pay.setOnClickListener(this);

        areaLayout = findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(this);

        selectLayout = findViewById(R.id.areaSelectedLayout);
        selectLayout.setOnClickListener(this);

        addrLink = (TextView) findViewById(R.id.address_link);
        addrName = (TextView) findViewById(R.id.address_name);
        addrPhone = (TextView) findViewById(R.id.address_phone);
        priceTv = (TextView) findViewById(R.id.price);
        postTv = (TextView) findViewById(R.id.post);
        totalTv = (TextView) findViewById(R.id.total);
        payTotalTv = (TextView) findViewById(R.id.payTotal);
    }

    private void initData() {
        draweeView.setImageURI(url);
        // Postage is shown even when empty, which leaves just "¥ " on screen.
        postTv.setText("¥ " + post);
        // The regular price wins whenever it is non-empty. The vip price is used only when price
        // is empty. For example, price "", vipprice "80.00" and post "10.00" show ¥ 80.00 and a
        // total of ¥ 90.00.
        if (!TextUtils.isEmpty(price)) {
            priceTv.setText("¥ " + price);
            if (!TextUtils.isEmpty(post)) {
                // Both extras must be numeric strings, since BigDecimal throws
                // NumberFormatException otherwise. Summed exactly, e.g. "29.90" and "6.00" give
                // "35.90".
                all = new BigDecimal(price).add(new BigDecimal(post));
                totalTv.setText("¥ " + String.valueOf(all));
                payTotalTv.setText("¥ " + String.valueOf(all));
            }
        } else {
            if (!TextUtils.isEmpty(vipPrice)) {
                priceTv.setText("¥ " + vipPrice);
                if (!TextUtils.isEmpty(post)) {
                    // Both strings must be numeric here, as in the price branch.
                    all = new BigDecimal(vipPrice).add(new BigDecimal(post));
                    totalTv.setText("¥ " + String.valueOf(all));
                    payTotalTv.setText("¥ " + String.valueOf(all));
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                // Without a chosen address the order is not sent; a dialog is shown instead.
                if (TextUtils.isEmpty(addrId)) {
                    NoAddressDialog noAddressDialog = new NoAddressDialog(this);
                    noAddressDialog.show();
                } else {
                    getOrder();
                }
                break;
            case R.id.areaLayout:
            case R.id.areaSelectedLayout:
                // Request code 1 opens the address list in "select" mode. onActivityResult accepts
                // only this request code.
                startActivityForResult(new Intent(this, AddressActivity.class).putExtra("select", true), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a non-null Intent updates the address. Any other result keeps
        // the previous choice.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                addrId = data.getStringExtra("addrid");
                addrName.setText(data.getStringExtra("addrname"));
                addrPhone.setText(data.getStringExtra("addrphone"));
                addrLink.setText("收货人：" + data.getStringExtra("addrlink"));

                // Swaps the empty prompt for the filled address block. Both blocks share the click
                // handler, so the address can be picked again.
                areaLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getOrder() {
        // The body takes the shape {"fun_name":"buyVip","param":[{...}]}, with the single order
        // object inside a one-element array.
        JSONObject object = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", SPUtil.getInstance().get("student", ""));
            // The same amount string as shown on screen, e.g. "109.00". It is also passed on to
            // PaywayActivity.
            obj.put("buyAccount", String.valueOf(all));
            obj.put("vipgoodsId", goodId);
            obj.put("receiverId", addrId);

            JSONArray params = new JSONArray();
            params.put(obj);

            object.put("fun_name", "buyVip");
            object.put("param", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pay stays disabled while the order is being made, so a second tap makes no second order.
        pay.setEnabled(false);
        HttpMethods.getInstance().xysj(object, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "getorder error : " + e.toString());
                // Re-enabled on a network error so the user can retry.
                pay.setEnabled(true);
                Toast.makeText(OrderConfirmActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "getoder return : " + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    if (result == 1) {
                        JSONArray data = response.optJSONArray("data");
                        // The new order id is read from the first element of `data`.
                        JSONObject obj = data.getJSONObject(0);
                        orderId = obj.optString("vipOrderId");
                        // Passes the order id, goods id and the same total string shown on screen,
                        // with "buyvip" set to false.
                        startActivity(new Intent(OrderConfirmActivity.this, PaywayActivity.class).putExtra("orderId", orderId).putExtra("id", goodId).putExtra("price", String.valueOf(all)).putExtra("buyvip", false));
                        finish();
                    } else {
                        // A failure reply also re-enables pay and shows the server's msg.
                        pay.setEnabled(true);
                        Toast.makeText(OrderConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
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
