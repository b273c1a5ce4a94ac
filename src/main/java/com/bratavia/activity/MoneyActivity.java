/*
 * Shows the logged-in student's bill records in a list and lets the user filter them by bill type
 * through a dialog. setupLayout builds the adapter over the shared `moneys` list, and onCreate
 * then loads every bill once. Choosing a type in the dialog empties that list and reloads only
 * bills of that type. Both loaders parse the same reply shape: a `result` code, a `msg` and a
 * `data` array of bill objects, each of which is appended as a Money row before the adapter is
 * notified. The student id comes from SPUtil under the key "student".
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.MoneyAdapter;
import com.bratavia.dialogs.TypesDialog;
import com.bratavia.entity.Money;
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

public class MoneyActivity extends BaseActivity {
    /**
     * The bill type sent to the server, counted from 1, while the dialog's index counts from 0.
     * The default of 1 therefore preselects dialog index 0.
     */
    private int typeSelected = 1;
    private RecyclerView recyclerView;
    private MoneyAdapter adapter;
    /**
     * The one list the adapter reads. Loaders append to it and the filter clears it, so it must
     * stay the same instance that was handed to MoneyAdapter.
     */
    private List<Money> moneys;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        setupLayout();

        getMoney();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created before the adapter, which keeps this reference. Later updates mutate the list in
        // place rather than assigning a new one, or the adapter would keep showing the old list.
        moneys = new ArrayList<>();
        adapter = new MoneyAdapter(this, moneys);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TypesDialog dialog = new TypesDialog(MoneyActivity.this);
                dialog.setOnSubmitClickListener(new TypesDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(int current) {
                        // Cleared first so the filtered reply does not append to the previous
                        // rows; the adapter is told at once, so the rows shown match the list.
                        MoneyActivity.this.moneys.clear();
                        adapter.notifyDataSetChanged();

                        typeSelected = current;
                        // A dialog choice of 0 is sent as type 1, so type "0" is never requested.
                        // For example, current 0 gives typeSelected 1, and the dialog reopens at
                        // index 0.
                        if (typeSelected == 0)
                            typeSelected = 1;

                        dialog.dismiss();

                        getMoneyByType();
                    }
                });
                dialog.show();
                // Preselects the previous choice after the dialog is shown. For example,
                // typeSelected 3 highlights index 2.
                dialog.setIndex(typeSelected - 1);
            }
        });
    }

    private void getMoney() {
        // The cast assumes the value stored under "student" is a String; "" is passed as the
        // fallback.
        String studentId = (String) SPUtil.getInstance().get("student", "");
        HttpMethods.getInstance().getMoney(studentId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "get money error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "get money return : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    // A result of 1 means success. Any other value, including a missing field (for
                    // which optInt gives 0), shows the server's msg as a toast.
                    if (result == 1) {

                        JSONArray data = object.optJSONArray("data");
                        int size = data.length();
                        for (int i=0; i<size; i++) {
                            // Each bill is mapped field by field. The opt getters return false, ""
                            // or 0 for missing keys, so a bill with missing fields still becomes a
                            // row with blank values.
                            Money money = new Money();
                            JSONObject obj = data.getJSONObject(i);
                            money.setAdd(obj.optBoolean("billAddOrMinus"));
                            money.setName(obj.optString("billGoodsName"));
                            money.setType(obj.optInt("billType"));
                            money.setTime(obj.optString("billCreateTime"));
                            money.setValue(obj.optString("billMoney"));
                            moneys.add(money);
                        }
                        // The adapter is notified once after the whole batch, not once per row.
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

    private void getMoneyByType() {
        Log.d("#####", "TYPE SELECT : " + typeSelected);
        String studentId = (String) SPUtil.getInstance().get("student", "");
        // The type is sent as a decimal string, e.g. typeSelected 2 becomes "2".
        HttpMethods.getInstance().getMoneyByType(studentId, String.valueOf(typeSelected), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "get money by type error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "get money by type return : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {

                        JSONArray data = object.optJSONArray("data");
                        int size = data.length();
                        // Appends without clearing here. The list is already empty because the
                        // dialog callback cleared it before this request.
                        for (int i=0; i<size; i++) {
                            Money money = new Money();
                            JSONObject obj = data.getJSONObject(i);
                            money.setAdd(obj.optBoolean("billAddOrMinus"));
                            money.setName(obj.optString("billGoodsName"));
                            money.setType(obj.optInt("billType"));
                            money.setTime(obj.optString("billCreateTime"));
                            money.setValue(obj.optString("billMoney"));
                            moneys.add(money);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // On a failure reply the list is emptied and the adapter told, so no rows
                        // from an earlier type stay on screen under the new filter.
                        moneys.clear();
                        adapter.notifyDataSetChanged();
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

    private void getMoneyBydate() {
        String studentId = (String) SPUtil.getInstance().get("student", "");
        HttpMethods.getInstance().getMoneyByDate(studentId, "", "", new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }


}
