/*
 * Logs a user in with a phone number and password. The login button checks both fields, then sends
 * the account and the MD5 digest of the password to HttpMethods.loginByPwd. On a reply with result
 * 1 it builds a User from data[0], stores it in the local database, and records the token, login
 * state, user id and optional VIP number in SPUtil before closing. The register and
 * password-recovery links open their screens on top of this one, while the code-login link and the
 * cancel icon just close it.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bratavia.utils.Md5Util;
import com.bratavia.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginByPwdActivity extends BaseUserActivity implements View.OnClickListener {
    private EditText inputAccount;
    private EditText inputPassword;
    private TextView loginByCode;
    private TextView regist;
    private TextView findbackPwd;
    private ImageView cancel;
    private Button login;

    private String accountStr;
    private String passwordStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbypwd);
        setupLayout();
    }

    private void setupLayout() {
        inputAccount = (EditText) findViewById(R.id.inputAccount);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        cancel = (ImageView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        loginByCode = (TextView) findViewById(R.id.loginByCode);
        loginByCode.getPaint().setFakeBoldText(true);
        loginByCode.setOnClickListener(this);
        findbackPwd = (TextView) findViewById(R.id.findbackpwd);
        findbackPwd.setOnClickListener(this);
        regist = (TextView) findViewById(R.id.regist);
        regist.getPaint().setFakeBoldText(true);
        regist.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                accountStr = inputAccount.getText().toString();
                passwordStr = inputPassword.getText().toString();
                // The account is checked first, so when both fields are empty only the
                // phone-number prompt appears.
                if (TextUtils.isEmpty(accountStr)) {
                    Toast.makeText(LoginByPwdActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwordStr)) {
                    Toast.makeText(LoginByPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else
                    login();
                break;
            case R.id.regist:
                // This screen stays open under registration, so backing out of registration
                // returns here.
                startActivity(new Intent(this, RegisteActivity.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                break;
            case R.id.findbackpwd:
                startActivity(new Intent(this, FindBackPwdActivity.class));
                break;
            case R.id.loginByCode:
                // Only closes this screen and does not start LoginActivity. LoginActivity finished
                // itself before opening this one.
                finishThis();
                break;
            case R.id.cancel:
                finishThis();
                break;
        }
    }

    /**
     * This screen holds no timer, so finishing only needs the upward exit animation.
     */
    private void finishThis() {
        finish();
        overridePendingTransition(R.anim.silient, R.anim.top_out);
    }

    private void login() {
        // Only the digest that Md5Util computes from the raw password text is sent with the
        // request.
        HttpMethods.getInstance().loginByPwd(accountStr, Md5Util.md5(passwordStr), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "login by pwd error ...");
                Toast.makeText(LoginByPwdActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "loginbypws return");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    String token = jsonObject.optString("token");
                    // The token is saved whenever it is non-empty, whether or not result is 1.
                    if (!TextUtils.isEmpty(token))
                        SPUtil.getInstance().put("token",token);
                    if (result == 1) {
                        // Index 0 must hold the user object and index 1 either a VIP object or
                        // JSON null. A missing entry throws JSONException, which is only printed,
                        // and the screen stays open.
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
                        String VIP = jsonArray.getString(1);
                        // A JSON null entry reads as the text "null", so users without a VIP entry
                        // skip the "teacher" write.
                        if (!VIP.equals("null")) {
                            JSONObject vipObject = jsonArray.getJSONObject(1);
                            if (vipObject != null)
                                SPUtil.getInstance().put("teacher", vipObject.optString("vipNo"));
                        }
                        SPUtil.getInstance().put("loginState", true);
                        // MainActivity's order-tab check reads this "student" id to tell whether
                        // someone is logged in.
                        SPUtil.getInstance().put("student", user.getId());
                        saveUserToDB(user);
                        finishThis();
                    } else
                        Toast.makeText(LoginByPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Each call opens the database, adds the user and closes it, in that order.
     */
    private void saveUserToDB(User user) {
        DatabaseUtil db = new DatabaseUtil();
        db.open();
        db.createUser(user);
        db.close();
    }
}
