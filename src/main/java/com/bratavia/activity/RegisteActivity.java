/*
 * Registration screen. The get-code button passes the typed account to GetCodeUtil, together with
 * the code and register views. The register button checks the code and password and posts the
 * account, code, MD5 of the password and invite code to the server. On result 1 it stores the
 * login state and user id, saves the user locally and closes. finishThis is the single exit path
 * for back, cancel, go-to-login and success.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavia.BaseUserActivity;
import com.bratavia.R;
import com.bratavia.entity.User;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DatabaseUtil;
import com.bratavia.utils.GetCodeUtil;
import com.bratavia.utils.Md5Util;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * RegisteActivity
 *
 */

public class RegisteActivity extends BaseUserActivity implements View.OnClickListener {
    private EditText inputAccount, inputCode, inputPwd, inputVisit;
    private TextView getCode;
    private ImageView cancel;
    private Button regist;
    private View goLogin;
    /**
     * Snapshots of the inputs, re-read on every tap rather than kept in sync.
     */
    private String accountStr, codeStr, passwordStr, visitStr;
    /**
     * Stays null until the first get-code tap, which is why finishThis checks it.
     */
    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupLayout();
    }

    private void setupLayout() {
        inputAccount = (EditText) findViewById(R.id.inputAccount);
        inputCode = (EditText) findViewById(R.id.inputCode);
        inputPwd = (EditText) findViewById(R.id.inputPassword);
        inputVisit = (EditText) findViewById(R.id.inputVisit);
        getCode = (TextView) findViewById(R.id.getcode);
        getCode.setOnClickListener(this);
        cancel = (ImageView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        regist = (Button) findViewById(R.id.regist);
        regist.setOnClickListener(this);
        goLogin = findViewById(R.id.goLogin);
        goLogin.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also releases the code timer and plays the top_out exit animation.
        finishThis();
    }

    private void finishThis() {
        if (getCodeUtil != null) getCodeUtil.releaseTimer();
        finish();
        // overridePendingTransition must follow finish so that it applies to this close.
        overridePendingTransition(R.anim.silient, R.anim.top_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                accountStr = inputAccount.getText().toString();
                // Each get-code tap builds a new helper and replaces the previous reference.
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, regist).sendRequest(accountStr);
                break;
            case R.id.regist:
                accountStr = inputAccount.getText().toString();
                codeStr = inputCode.getText().toString();
                passwordStr = inputPwd.getText().toString();
                visitStr = inputVisit.getText().toString();
                // The checks run in order: code, then password presence, then format, then length.
                // The account itself is not checked here.
                if (TextUtils.isEmpty(codeStr)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwordStr)) {
                    Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The regex requires letters and digits only, with at least one of each. It
                    // runs before the length check. For example, "abc123" passes both checks,
                    // "abcdef" fails the regex, and "ab1" passes the regex but fails the
                    // six-character minimum.
                    if (!passwordStr.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$")) ToastUtil.show("密码需包含数字和字母");
                    else if (passwordStr.length() < 6)
                        Toast.makeText(this, "登录密码过于简单", Toast.LENGTH_SHORT).show();
                    else registNewUser();
                }
                break;
            case R.id.goLogin:
                finishThis();
                // The screen is closed first. The bottom_in animation then drives the login
                // screen's entry.
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                break;
            case R.id.cancel:
                finishThis();
                break;
            default:
                break;
        }
    }

    /**
     * 注册新用户
     */
    private void registNewUser() {
        // Only the MD5 hash of the password leaves the device. The invite code may be an empty
        // string.
        HttpMethods.getInstance().registUser(accountStr, codeStr, Md5Util.md5(passwordStr), visitStr, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "regist error : " + e.toString());
                Toast.makeText(RegisteActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "regist response received");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    String token = jsonObject.optString("token");
                    // The token is saved whenever present, even when result is not 1.
                    if (!TextUtils.isEmpty(token))
                        SPUtil.getInstance().put("token", token);
                    if (result == 1) {
                        // The user's fields are read from the first element of the "data" array.
                        JSONObject data = jsonObject.optJSONArray("data").getJSONObject(0);
                        User user = new User();
                        user.setId(data.optString("userId"));
                        user.setSex(data.optString("userSex"));
                        user.setNick(data.optString("userNickname"));
                        user.setBirth(data.optString("userBirth"));
                        user.setMobile(data.optString("userMobile"));
                        user.setInviteCode(data.optString("userInviteCode"));
                        user.setIcon(data.optString("userIcon"));
                        SPUtil.getInstance().put("loginState", true);
                        // The "student" key holds the new user's id. ProfileActivity reads it back
                        // for database lookups and updates.
                        SPUtil.getInstance().put("student", user.getId());
                        // The user is saved to the local database before the screen closes.
                        saveUserToDB(user);
                        finishThis();
                    } else {
                        Toast.makeText(RegisteActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    /**
     * Opens the database, inserts the user and closes it again for each call.
     */
    private void saveUserToDB(User user) {
        DatabaseUtil databaseUtil = new DatabaseUtil();
        databaseUtil.open();
        databaseUtil.createUser(user);
        databaseUtil.close();
    }
}
