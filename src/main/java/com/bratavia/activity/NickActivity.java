/*
 * Lets the user change their nickname. The current name arrives in the "user" bundle and is shown
 * as the input's hint. Saving sends the typed name with the user id to the server. On a success
 * reply the nickname is written to the local database and the activity finishes with result code
 * 3. When the activity is started without the bundle, the save button does nothing.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DatabaseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class NickActivity extends BaseActivity {
    /**
     * Holds the "nick" shown as the hint and the "userid" sent with the update.
     */
    private Bundle bundle;
    private EditText nick;
    private String nickStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick);
        bundle = getIntent().getBundleExtra("user");
        if (bundle != null) {
            nickStr = bundle.getString("nick");
        }

        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        nick = (EditText) findViewById(R.id.nick);
        // Set as a hint, not as text, so the field starts empty. Saving without typing therefore
        // shows the "enter a nickname" toast instead of resending the old name.
        nick.setHint(nickStr);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bundle != null) {
                    nickStr = nick.getText().toString();
                    if (TextUtils.isEmpty(nickStr)) {
                        Toast.makeText(NickActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    } else {
                        alterInfo();
                    }
                }
            }
        });
    }

    private void alterInfo() {
        // Keys are the server's field names. The map is final so the callback can reuse it for the
        // local write.
        final Map<String, String> map = new HashMap<>();
        map.put("userId", bundle.getString("userid"));
        map.put("userNickname", nickStr);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Log.d("#####", "key : " + key + " value : " + map.get(key));
        }
        HttpMethods.getInstance().updateUser(map, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "update error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "update s : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        DatabaseUtil databaseUtil = new DatabaseUtil();
                        databaseUtil.open();
                        // The id is removed first, so only the nickname entry reaches
                        // DatabaseUtil.updateUser. The database is opened before the update and
                        // closed after it.
                        map.remove("userId");
                        databaseUtil.updateUser(map);
                        databaseUtil.close();
                        // Result code 3 lets the starting activity tell a saved nickname apart
                        // from a plain back press.
                        setResult(3);
                        finish();
                    } else {
                        Toast.makeText(NickActivity.this, msg, Toast.LENGTH_SHORT).show();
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
