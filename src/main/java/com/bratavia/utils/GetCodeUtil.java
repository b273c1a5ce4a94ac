/*
 * Requests a verification code for a mobile number and runs a one-second countdown on a text view
 * held by the instance. setParams must be called before sendRequest or releaseTimer, since both
 * use the activity and code view it stores. The countdown state, secondsLeft and the tick
 * Runnable, lives on this object and runs on a main-looper handler, so one instance drives one
 * view. Replies are JSON, and a result other than 1 shows the reply's msg as a toast.
 */
package com.bratavia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Asks the server for a verification code and counts down 60 seconds on the code view, which
 * stays disabled until the count ends.
 */
public class GetCodeUtil {
    /**
     * Length of the countdown in seconds.
     */
    private static final int SECONDS = 60;

    private Activity activity;
    private TextView codeView;
    private int secondsLeft;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once a second: after "60s" the first tick shows "59s", and the tick that reaches 0
     * restores the view through releaseTimer instead of showing "0s".
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                codeView.setText(secondsLeft + "s");
                handler.postDelayed(this, 1000);
            } else {
                releaseTimer();
            }
        }
    };

    /**
     * The button is taken as the callers give it; the countdown does not touch it.
     */
    public GetCodeUtil setParams(Activity activity, TextView codeView, Button button) {
        this.activity = activity;
        this.codeView = codeView;
        return this;
    }

    public void sendRequest(String mobile) {
        // A null or empty number only shows a toast; no request is sent and no countdown starts.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpMethods.getInstance().getCode(mobile, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "getcode error : " + e.toString());
                Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when "result" is absent, so such a reply counts as a failure
                    // and its msg is shown.
                    if (jsonObject.optInt("result") != 1) {
                        Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
        // The countdown starts as soon as the request is handed off, whatever the reply turns out
        // to be.
        secondsLeft = SECONDS;
        codeView.setEnabled(false);
        codeView.setText(secondsLeft + "s");
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown and gives the code view back, as the end of the count does.
     */
    public void releaseTimer() {
        // The pending tick is removed first so the Runnable cannot re-post itself after the view
        // is reset.
        handler.removeCallbacks(tick);
        codeView.setText("获取验证码");
        codeView.setEnabled(true);
    }
}
