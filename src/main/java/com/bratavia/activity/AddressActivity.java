/*
 * Fetches the logged-in student's addresses from the server and shows them in a RecyclerView, and
 * fetches them again after a new address is added. onCreate reads the "select" flag before
 * setupLayout, because the adapter is built with that flag. setupLayout creates the one list that
 * the adapter holds and that getAddress appends to. The network callback turns each JSON row into
 * an Address and notifies the adapter. When the add screen returns result 1, the list is emptied
 * and fetched again.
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
import com.bratavia.adapter.AddressAdapter;
import com.bratavia.entity.Address;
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

/**
 * The student's saved addresses. With the "select" extra, tapping a row hands that address back
 * (see AddressAdapter). "添加" opens AddAddressActivity; when it saves, the list is reloaded.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private List<Address> addresses;
    private boolean select;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Read before setupLayout, since the AddressAdapter constructor takes this value. It is
        // false when the extra is absent.
        select = getIntent().getBooleanExtra("select", false);
        setupLayout();

        // Must come after setupLayout. onNext adds to addresses and notifies adapter, and both
        // fields are null until setupLayout assigns them.
        getAddress();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        findViewById(R.id.add).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this list instance; getAddress fills it.
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(this, addresses, select);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Request code 1 is the value that onActivityResult checks for.
                startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAddressActivity answers 1 after saving.
        if (requestCode == 1 && resultCode == 1) {
            // getAddress only appends, so the list is cleared first. Without this, each reload
            // would show every address twice. The notify right after it shows the empty list while
            // the new request runs.
            addresses.clear();
            adapter.notifyDataSetChanged();
            getAddress();
        }
    }

    private void getAddress() {
        // The student id saved under "student" in SPUtil is the user whose addresses are
        // requested.
        HttpMethods.getInstance().getAddress((String) SPUtil.getInstance().get("student", ""), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged. The list keeps whatever it held, which is empty
                // after a reload.
                Log.d("#####", "getaddress error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "getaddress return : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt gives 0 when "result" is missing or not a number, so such a reply
                    // goes to the toast branch.
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        JSONArray data = object.optJSONArray("data");
                        int size = data.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = data.getJSONObject(i);
                            Address address = new Address();
                            // Server field names map to Address as follows: receiverId to id,
                            // receiverAddressAll to area, and receiverAddress to detail.
                            address.setId(obj.optString("receiverId"));
                            address.setName(obj.optString("receiverName"));
                            address.setPhone(obj.optString("receiverMobile"));
                            address.setArea(obj.optString("receiverAddressAll"));
                            address.setDetail(obj.optString("receiverAddress"));
                            addresses.add(address);
                        }
                        // One notify after the whole loop, not one per row.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or a data element that is not an object, ends up
                    // here and is only printed.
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
