/*
 * Lists the membership cards of the stored member. onCreate first builds the RecyclerView with an
 * empty list shared with CardAdapter, then requests the cards through HttpMethods, but only when
 * the "teacher" preference holds a non-empty value. The reply handler parses each array entry into
 * a Card, appends it to that same list and notifies the adapter, so the adapter must exist before
 * the request starts. Timers kept by the adapter are cancelled in onDestroy.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.CardAdapter;
import com.bratavia.entity.Card;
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

public class CardActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Filled in place by onNext and followed by notifyDataSetChanged, so this is the instance that
     * must stay handed to CardAdapter.
     */
    private List<Card> cards;
    private CardAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        setupLayout();
        // SPUtil returns an Object, so the cast expects a String to have been saved under this
        // key; the empty default stands for no stored member number.
        String vipNo = (String) SPUtil.getInstance().get("teacher", "");
        if (!TextUtils.isEmpty(vipNo)) {
            getCards(vipNo);
        } else {
            ToastUtil.show("您还未成为会员...");
        }
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cards = new ArrayList<>();
        adapter = new CardAdapter(this, cards);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers once the screen is destroyed, so they no longer run against
        // it.
        adapter.cancelAllTimers();
    }

    private void getCards(String vipNo) {
        HttpMethods.getInstance().getCards(vipNo, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged: the list stays empty and no toast appears.
                Log.d("#####", "get cards error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "get cards : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt gives 0 when "result" is missing, so such a reply takes the else
                    // branch and shows msg.
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        JSONArray data = object.optJSONArray("data");
                        int length = data.length();
                        // Each entry maps its rank fields to Card setters, and a missing field
                        // becomes an empty string. If getJSONObject throws, the catch ends the
                        // loop: earlier cards stay in the list, but the adapter is not notified.
                        for (int i = 0; i < length; i++) {
                            JSONObject item = data.getJSONObject(i);
                            Card card = new Card();
                            card.setCardNo(item.optString("rankNo"));
                            card.setState(item.optString("rankstate"));
                            card.setMoney(item.optString("rankGetMoney"));
                            card.setMany(item.optString("rankInviteMany"));
                            card.setTime(item.optString("rankDate"));
                            // Cards are appended and never cleared, so a second call would add to
                            // the existing entries.
                            cards.add(card);
                        }
                        adapter.notifyDataSetChanged();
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
