/*
 * Lists the logged-in student's bank cards and reloads them when a card is added elsewhere.
 * onCreate reads the select flag, registers on EventBus, builds the list and adapter, and then
 * fetches the cards. The adapter shares the bankCards list, so getBankCards fills it in place and
 * then notifies the adapter. An AddBankcardSuccess event clears the list and fetches again, and
 * onDestroy unregisters to match the registration in onCreate. The add button opens
 * AddBankcardActivity.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.BankcardAdapter;
import com.bratavia.entity.BankCard;
import com.bratavia.event.AddBankcardSuccess;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/****
 * 银行卡列表页面
 * *****/
public class BankCardActivity extends BaseActivity {
    /**
     * Owned here but read by the adapter, which holds this same list; replacing the list instead
     * of changing it would leave the adapter showing the old one.
     */
    private List<BankCard> bankCards;
    private RecyclerView recyclerView;
    private BankcardAdapter adapter;
    private boolean select = false; //是否为选择银行卡模式

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcards);
        // Read before setupLayout because the adapter receives it there; a missing extra means
        // plain list mode.
        select = getIntent().getBooleanExtra("select", false);
        EventBus.getDefault().register(this);
        setupLayout();
        // Must follow setupLayout, which creates bankCards and the adapter that the response
        // handler fills.
        getBankCards();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加银行卡
                startActivity(new Intent(BankCardActivity.this, AddBankcardActivity.class));
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankCards = new ArrayList<>();
        adapter = new BankcardAdapter(this, bankCards, select);
        recyclerView.setAdapter(adapter);
    }

    /****
     * 接收到添加银行卡成功事件，更新页面
     * ****/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddBankcardSuccess event) {
        // Clearing first stops the reload from appending cards already shown; the adapter is
        // notified only when the new response arrives.
        bankCards.clear();
        getBankCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call appends to bankCards, so callers clear it first when they want a fresh list.
     */
    private void getBankCards() {
        String studentId = (String) SPUtil.getInstance().get("student", "");
        HttpMethods.getInstance().getBankCards(studentId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "get bank cars error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "get bank cars return L: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        // Each entry of data becomes one BankCard, and absent fields become empty
                        // strings through optString.
                        JSONArray array = object.optJSONArray("data");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            BankCard bankCard = new BankCard();
                            JSONObject card = array.getJSONObject(i);
                            bankCard.setId(card.optString("bankcardId"));
                            bankCard.setName(card.optString("bankcardBank"));
                            bankCard.setType(card.optString("bankcardType"));
                            bankCard.setNum(card.optString("bankcardNumber"));
                            bankCard.setPhone(card.optString("bankcardMobile"));
                            bankCards.add(bankCard);
                        }
                        // A single full refresh after the loop covers every appended card.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A result other than 1, including a missing result read as 0, shows the
                        // server msg and leaves the list unchanged.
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
