/*
 * Logs a user in with a phone number and a verification code. The code button passes the account,
 * the code control and the login button to GetCodeUtil. The login button sends the account and
 * code through HttpMethods.loginByCode. A reply with result 1 becomes a User that is written to
 * the local database, while the token, login flag, user id and optional VIP number go to SPUtil.
 * Every way out of the screen passes through finishThis, which stops any running GetCodeUtil timer
 * before finishing with the upward exit animation.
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
import com.bratavia.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginActivity extends BaseUserActivity implements View.OnClickListener {
    private EditText inputAccount;
    private EditText inputCode;
    private TextView getCode;
    private TextView loginByPass;
    private ImageView cancel;
    private Button login;
    private TextView regist;

    private String accountStr;
    private String codeStr;

    /**
     * Holds only the helper from the most recent code request. It stays null until the code button
     * is first tapped, which is why finishThis checks it.
     */
    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupLayout();
    }

    private void setupLayout() {
        inputAccount = (EditText) findViewById(R.id.inputAccount);
        inputCode = (EditText) findViewById(R.id.inputCode);
        getCode = (TextView) findViewById(R.id.getcode);
        getCode.setOnClickListener(this);
        loginByPass = (TextView) findViewById(R.id.loginByPass);
        loginByPass.getPaint().setFakeBoldText(true);
        loginByPass.setOnClickListener(this);
        cancel = (ImageView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        regist = (TextView) findViewById(R.id.regist);
        regist.getPaint().setFakeBoldText(true);
        regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                accountStr = inputAccount.getText().toString();
                // Each tap creates a fresh helper, which replaces the one kept in the field.
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, login).sendRequest(accountStr);
                break;
            case R.id.login:
                accountStr = inputAccount.getText().toString();
                codeStr = inputCode.getText().toString();
                // Only the code is checked for emptiness here; the account is sent as typed.
                if (TextUtils.isEmpty(codeStr)){
                    Toast.makeText(LoginActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                } else
                    login();
                break;
            case R.id.loginByPass:
                // This screen finishes before the password screen starts, so it is not left
                // underneath it.
                finishThis();
                startActivity(new Intent(this, LoginByPwdActivity.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                break;
            case R.id.regist:
                finishThis();
                startActivity(new Intent(this, RegisteActivity.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                break;
            case R.id.cancel:
                finishThis();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Routed through finishThis so that the code timer is released and the closing animation
        // is applied.
        finishThis();
    }

    private void finishThis() {
        if (getCodeUtil != null)
            getCodeUtil.releaseTimer();
        finish();
        overridePendingTransition(R.anim.silient, R.anim.top_out);
    }

    private void login() {
        HttpMethods.getInstance().loginByCode(accountStr, codeStr, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(LoginActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "login return");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    // The token is stored whenever the reply carries a non-empty one, even when
                    // result is not 1.
                    String token = jsonObject.optString("token");
                    if (!TextUtils.isEmpty(token))
                        SPUtil.getInstance().put("token",token);
                    if (result == 1) {
                        // The data array is read with the user object at index 0 and the VIP entry
                        // at index 1. If either is absent, getJSONObject or getString throws
                        // JSONException, the catch below only prints it, and the screen stays
                        // open.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        JSONObject userObject = jsonArray.getJSONObject(0);
                        User user = new User();
                        user.setId(userObject.optString("userId"));
                        user.setSex(userObject.optString("userSex"));
                        user.setPayPw(userObject.optString("userPaypw"));
                        user.setNick(userObject.optString("userNickname"));
                        user.setBirth(userObject.optString("userBirth"));
                        user.setPassword(userObject.optString("userLoginpw"));
                        user.setMobile(userObject.optString("userMobile"));
                        user.setInviteCode(userObject.optString("userInviteCode"));
                        user.setIcon(userObject.optString("userIcon"));

                        // A JSON null at index 1 reads back as the text "null". This check
                        // therefore skips users who have no VIP entry and leaves any stored
                        // "teacher" value untouched.
                        String VIP = jsonArray.getString(1);
                        if (!VIP.equals("null")) {
                            JSONObject vipObject = jsonArray.getJSONObject(1);
                            if (vipObject != null)
                                SPUtil.getInstance().put("teacher", vipObject.optString("vipNo"));
                        }
                        SPUtil.getInstance().put("loginState", true);
                        // MainActivity reads the user id stored under "student" to decide whether
                        // the order tab needs a login first.
                        SPUtil.getInstance().put("student", user.getId());
                        saveUserToDB(user);
                        finishThis();
                    } else
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Opens the database, adds the user and closes it again on every login. The open, create,
     * close order must be kept.
     */
    private void saveUserToDB(User user) {
        DatabaseUtil db = new DatabaseUtil();
        db.open();
        db.createUser(user);
        db.close();
    }
}
