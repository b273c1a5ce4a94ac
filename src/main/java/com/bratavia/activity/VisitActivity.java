/*
 * Shows the user's own invite code with a list of Fens entries from the server, and lets the user
 * copy or share that code. onCreate builds the views first, then starts getInviteCode and getFens.
 * Both requests send the "student" value from SPUtil and read a JSON envelope in which result 1
 * means success; any other result shows msg as a toast. Copying and sharing read the code back out
 * of visitCode, so they depend on the invite-code reply having filled it. Each share started from
 * the board reports to shareListener, and onActivityResult forwards results to UMShareAPI.
 */
package com.bratavia.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.adapter.FensAdapter;
import com.bratavia.entity.Fens;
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

public class VisitActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this exact list, and getFens appends to it in place before
     * notifying. Replacing the instance would leave the adapter showing the old list.
     */
    private List<Fens> fenses;
    private FensAdapter adapter;
    /**
     * visitCode is both the target that getInviteCode writes and the source that the copy and
     * share handlers read.
     */
    private TextView visitCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        // setupLayout must run before the two requests, because their callbacks write into
        // visitCode, fenses and adapter.
        setupLayout();
        getInviteCode();
        getFens();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        recyclerView = findViewById(R.id.recyclerView);
        fenses = new ArrayList<>();
        adapter = new FensAdapter(this, fenses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        visitCode = findViewById(R.id.visitCode);
        visitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labeled "text" and holds whatever visitCode shows at click time. If
                // the invite-code request has not succeeded, that is the layout's initial text.
                ClipData data = ClipData.newPlainText("text", visitCode.getText().toString());
                myClipboard.setPrimaryClip(data);
                ToastUtil.show("邀请码已复制到剪贴板");
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inviteCode = visitCode.getText().toString();
                // An empty code skips the share board entirely, so nothing opens until
                // getInviteCode has set the text.
                if (!TextUtils.isEmpty(inviteCode)) {
                    // The board lists four SHARE_MEDIA targets. Its click callback builds the web
                    // content and then starts a second ShareAction aimed at the single chosen
                    // platform.
                    new ShareAction(VisitActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    String url = "http://oss.shop.example/logo-m.png?Expires=1538026389&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE";
                                    // The same thumbnail, link, title and description are built
                                    // for every platform; only the target passed to setPlatform
                                    // differs.
                                    UMImage image = new UMImage(VisitActivity.this,url);
                                    // The invite code is appended as is, as the value of the
                                    // userInviteCode query parameter.
                                    UMWeb web = new UMWeb("http://www.shop.example/#/register?userInviteCode=" + inviteCode);
                                    web.setTitle("好物商城");//标题
                                    web.setThumb(image);  //缩略图
                                    web.setDescription("小伙伴，快来看看");//描述
                                    // The board keyword picks the branch. For example, "wxcircle"
                                    // checks that the WEIXIN app is installed and then shares to
                                    // WEIXIN_CIRCLE. A keyword matching no case shares nothing and
                                    // shows no toast.
                                    switch (snsPlatform.mKeyword) {
                                        case "wechat":
                                            // Each branch checks that the app is installed before
                                            // sharing; if it is missing, a toast is shown instead
                                            // and shareListener is never called.
                                            if (UMShareAPI.get(VisitActivity.this).isInstall(VisitActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                new ShareAction(VisitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(web)
                                                        .share();
                                            } else {
                                                Toast.makeText(VisitActivity.this,"分享失败，您还未安装微信",Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case "wxcircle":
                                            if (UMShareAPI.get(VisitActivity.this).isInstall(VisitActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                new ShareAction(VisitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(web)
                                                        .share();
                                            } else {
                                                Toast.makeText(VisitActivity.this,"分享失败，您还未安装微信",Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case "qq":
                                            if (UMShareAPI.get(VisitActivity.this).isInstall(VisitActivity.this, SHARE_MEDIA.QQ)) {
                                                new ShareAction(VisitActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web)
                                                        .share();
                                            } else {
                                                Toast.makeText(VisitActivity.this,"分享失败，您还未安装QQ",Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        // QZONE is gated on the QQ app being installed, just as
                                        // WEIXIN_CIRCLE is gated on WEIXIN.
                                        case "qzone":
                                            if (UMShareAPI.get(VisitActivity.this).isInstall(VisitActivity.this, SHARE_MEDIA.QQ)) {
                                                new ShareAction(VisitActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web)
                                                        .share();
                                            } else {
                                                Toast.makeText(VisitActivity.this,"分享失败，您还未安装QQ",Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                            }).open();
                }
            }
        });
    }

    /**
     * Requests the codes for the stored student and writes data.my into visitCode. Network errors
     * are only logged, so visitCode keeps its earlier text.
     */
    private void getInviteCode() {
        HttpMethods.getInstance().getInviteCode((String) SPUtil.getInstance().get("student", ""), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "invite code error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "invite code return : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt yields 0 when result is absent or not numeric, so such replies take
                    // the failure branch and show msg, which optString returns as an empty string
                    // if it is absent.
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String my = dataObject.optString("my");
                        visitCode.setText(my);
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

    /**
     * Fetches the Fens entries and appends one per element of data. userMobile becomes the phone
     * and vip a boolean, which optBoolean reads as false when absent. The adapter is notified
     * once, after the loop.
     */
    private void getFens() {
        HttpMethods.getInstance().getFens((String) SPUtil.getInstance().get("student", ""), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "get fens error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "get fens : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result == 1) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        int len = dataArray.length();

                        // If an element is not a JSON object, getJSONObject throws and the catch
                        // ends the loop. Entries already added stay in fenses, but
                        // notifyDataSetChanged is not reached.
                        for (int i = 0; i < len; i++) {
                            Fens fens = new Fens();
                            JSONObject fensObject = dataArray.getJSONObject(i);
                            fens.setPhone(fensObject.optString("userMobile"));
                            fens.setVip(fensObject.optBoolean("vip"));
                            fenses.add(fens);
                        }

                        // A single notify after all appends redraws the whole list once, rather
                        // than once per entry.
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

    /**
     * Receives the outcome of every platform-specific share started from the board. Success and
     * failure show toasts, failure also logs the cause and message, cancel is only logged, and
     * start does nothing.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VisitActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("#####","share cause : " +t.getCause()+" message "+t.getMessage());
            Toast.makeText(VisitActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("#####","share cancle : ");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("#####","requestCode "+requestCode +" resultCode : "+resultCode);
        // Passes every activity result on to UMShareAPI, so the sharing library can handle replies
        // from the platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
