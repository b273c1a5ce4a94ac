/*
 * Shows the user's own code and, for a user who is not yet a member, accepts the code of a
 * referrer and sends it to the server. onCreate derives vip before setupLayout, because
 * setupLayout uses vip to decide whether to enable the input and show next. getInviteCode stores
 * both codes in fields and posts message 1, and handler then copies them into the views. Pressing
 * next reads the input and calls alterInviteCode.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VisitCodeActivity extends BaseActivity {
    private TextView tuijian;
    private EditText yaoqing;
    private Button next;
    /**
     * tuijianma holds the user's own code (data.my). yaoqingma first holds the parent code from
     * the reply and is later overwritten with the input text.
     */
    private String tuijianma,yaoqingma;
    /**
     * Set once in onCreate: vip is true when SPUtil holds a non-empty "teacher" value.
     */
    private boolean vip;

    /**
     * Created with the Activity on the main thread, so handleMessage updates the views on that
     * thread. Only what == 1 has an effect.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                tuijian.setText(tuijianma);
                // A member with no parent code gets a hint instead of text. Every other case
                // writes the parent code, which may be empty.
                if (TextUtils.isEmpty(yaoqingma)&&vip){
                    yaoqing.setHint("您已成为会员，不可修改");

                }else {
                    yaoqing.setText(yaoqingma);
                }

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitcode);
        vip=!TextUtils.isEmpty((String)SPUtil.getInstance().get("teacher",""));
        setupLayout();
        getInviteCode();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        tuijian=findViewById(R.id.tuijianma);
        yaoqing=findViewById(R.id.yaoqingma);
        next=findViewById(R.id.next);
        // Only non-members have the input enabled and next shown here; for members, the layout's
        // own state is left unchanged.
        if (!vip){
            yaoqing.setEnabled(true);
            next.setBackgroundResource(R.mipmap.rectangle_back);
            next.setVisibility(View.VISIBLE);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the referrer's code as typed into yaoqing at click time.
                yaoqingma=yaoqing.getText().toString();
                if (TextUtils.isEmpty(yaoqingma)){
                    ToastUtil.show("请填写推荐码");
                }else {
                    alterInviteCode();
                }
            }
        });
    }

    /**
     * Uses the same request as the share screen but reads both parent and my from data.
     */
    private void getInviteCode(){
        HttpMethods.getInstance().getInviteCode((String) SPUtil.getInstance().get("student",""), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####","invite code error : "+e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####","invite code return : "+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int result=jsonObject.optInt("result");
                    String msg=jsonObject.optString("msg");
                    if (result==1){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        yaoqingma=dataObject.optString("parent");
                        tuijianma=dataObject.optString("my");
                        // The codes travel through fields and are applied by handler rather than
                        // being written to the views here.
                        handler.sendEmptyMessage(1);
                    }else {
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

    private void alterInviteCode(){
        // Sends the student id together with yaoqingma. Success only shows a toast and leaves the
        // views unchanged.
        HttpMethods.getInstance().alterInviteCode((String) SPUtil.getInstance().get("student",""),yaoqingma, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####","alter invite code error : "+e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####","alter invite code return : "+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int result=jsonObject.optInt("result");
                    String msg=jsonObject.optString("msg");
                    // Result 1 shows a fixed success toast; any other result, including a missing
                    // one read as 0, shows the server's msg.
                    if (result==1){
                        ToastUtil.show("您的邀请码设置成功");
                    }else {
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
