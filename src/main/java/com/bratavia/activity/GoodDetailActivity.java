/*
 * Shows one VIP goods item, chosen by the goodsId extra, with an image banner, price labels,
 * detail images, buy buttons and a share board. onCreate binds the views, creates a Handler and
 * calls getDetail. The reply fills goods, mainUrls and detailUrls, and fillData runs only when the
 * Handler receives message 1, on the thread that created it. Buying opens OrderConfirmActivity
 * with the id, the first main image, a price and the postage. For the VIP button without a stored
 * "teacher" value, it instead asks through WarmNoticeDialog and posts GoBuyVipEvent.
 */
package com.bratavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.bratavia.R;
import com.bratavia.dialogs.WarmNoticeDialog;
import com.bratavia.entity.Goods;
import com.bratavia.event.GoBuyVipEvent;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DisplayUtil;
import com.bratavia.utils.GlideImageLoader;
import com.bratavia.utils.SPUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Extends plain Activity rather than BaseActivity, so setupLayout here is a private method, not an
 * override.
 */
public class GoodDetailActivity extends Activity implements View.OnClickListener {

    /**
     * The goodsId extra; it is used in the detail request, the order extras and the shared page
     * address.
     */
    private String id;
    private ImageView back;
    private Banner banner;
    private LinearLayout detail;
    private TextView goodsName, vipPrice, oldPrice, sales, post;
    private Button normalBuy, vipBuy;
    /**
     * mainUrls holds images whose goodsImageGroup is "0" and feeds the banner; detailUrls holds
     * all the others, stacked in the detail layout. Both stay null until a reply with result 1.
     */
    private List<String> mainUrls, detailUrls;
    /**
     * Null until a reply with result 1 starts parsing; the buy branches check it before reading
     * prices.
     */
    private Goods goods;
    private Handler handler;
    private String postStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooddetail);
        id = getIntent().getStringExtra("goodsId");
        setupLayout();
        // Created in onCreate on the main thread, so handleMessage runs there; getDetail sends
        // message 1 once goods and both URL lists are filled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    fillData();
                }
            }
        };
        // Called after the handler exists, because a successful reply posts to it.
        getDetail();
    }

    private void setupLayout() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        goodsName = findViewById(R.id.goodsName);
        vipPrice = findViewById(R.id.vipPrice);
        oldPrice = findViewById(R.id.oldPrice);
        sales = findViewById(R.id.sales);
        normalBuy = findViewById(R.id.normalBuy);
        normalBuy.setOnClickListener(this);
        vipBuy = findViewById(R.id.vipBuy);
        vipBuy.setOnClickListener(this);
        post = findViewById(R.id.post);
        banner = findViewById(R.id.banner);
        detail = findViewById(R.id.detail);
        findViewById(R.id.share).setOnClickListener(this);
    }

    private void fillData() {
        goodsName.setText(goods.getName());
        banner.setImageLoader(new GlideImageLoader());
        banner.setIndicatorGravity(6);
        banner.setImages(mainUrls);
        banner.start();
        post.setText("运费：" + "¥" + goods.getPost());
        vipPrice.setText("¥" + goods.getVipPrice() + "元/会员价");
        oldPrice.setText("原价：" + goods.getPrice() + "元");
        sales.setText("月销" + goods.getSales() + "单");
        // A non-empty "teacher" value marks a member. Members see only the VIP button, labelled as
        // an immediate buy at the VIP price. Others see both buttons: the normal price, and the
        // member-only price.
        if(!TextUtils.isEmpty((String)SPUtil.getInstance().get("teacher", ""))) {
            normalBuy.setVisibility(View.GONE);
            vipBuy.setText("¥" + goods.getVipPrice() + "立即购买");
        } else {
            normalBuy.setText("¥" + goods.getPrice() + "立即购买");
            vipBuy.setText("¥" + goods.getVipPrice() + "购买（会员专属）");
        }
        // Each detail URL gets its own SimpleDraweeView at full width and 360 dp converted to
        // pixels, added in list order; for example, three detail URLs add three views under
        // detail.
        for (int i = 0; i < detailUrls.size(); i++) {
            SimpleDraweeView detailView = new SimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(360.0F));
            detailView.setLayoutParams(params);
            detailView.setImageURI(detailUrls.get(i));
            detail.addView(detailView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normalBuy:
                // Nothing to order until the detail has loaded.
                if (goods == null)
                    break;
                // Falls back to an empty string when there is no main image. mainUrls is never
                // null once goods is set, because both are created together.
                String mainUrl = "";
                if(mainUrls.size() > 0)
                    mainUrl = mainUrls.get(0);
                // The two order paths differ in the price key: "price" here, "vipprice" in the
                // member path below.
                startActivity(new Intent(this, OrderConfirmActivity.class).putExtra("id", id).putExtra("url", mainUrl).putExtra("price", goods.getPrice()).putExtra("post", goods.getPost()));
                break;
            case R.id.vipBuy:
                if(!TextUtils.isEmpty((String)SPUtil.getInstance().get("teacher", ""))) {
                    if (goods == null)
                        break;
                    // Reuses the mainUrl declared in the normalBuy case, since a local declared in
                    // one case is in scope for the rest of the switch block; it still has to be
                    // assigned again here.
                    mainUrl = "";
                    if(mainUrls.size() > 0)
                        mainUrl = mainUrls.get(0);
                    startActivity(new Intent(this, OrderConfirmActivity.class).putExtra("id", id).putExtra("url", mainUrl).putExtra("vipprice", goods.getVipPrice()).putExtra("post", goods.getPost()));
                } else {
                    // Non-members get a dialog instead of an order. It is final so the listeners
                    // below can reference it. Cancel only dismisses it.
                    final WarmNoticeDialog dialog = new WarmNoticeDialog(this);
                    dialog.setOnCancelClickListener(new WarmNoticeDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnOkClickListener(new WarmNoticeDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick() {
                            // Posted to the default EventBus before the dialog closes and this
                            // screen finishes; this class registers no subscriber for it.
                            EventBus.getDefault().post(new GoBuyVipEvent());
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setContent("您还没有成为超级会员，暂不能享受专属价格，是否立即购买超级会员？").setOK("立即购买");
                    dialog.show();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // Opens a share board limited to four targets; the choice arrives in onclick,
                // which builds one web card and dispatches on snsPlatform.mKeyword.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Every target shares the same card: a fixed thumbnail, a page
                                // address ending in this goods id, and a fixed title and
                                // description.
                                UMImage image = new UMImage(GoodDetailActivity.this, "http://assets.shop.example/logo-m.png?Expires=1538026389&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
                                UMWeb web = new UMWeb("http://www.shop.example/#/details?vipGoodsId=" + id);
                                web.setTitle("示例商城");//标题
                                web.setThumb(image);  //缩略图
                                web.setDescription("小伙伴，快来看看");//描述
                                // Each keyword maps to one platform. Both WEIXIN targets check
                                // that WEIXIN is installed, and both QQ targets check QQ; if it is
                                // missing, a toast replaces the share. Any other keyword does
                                // nothing.
                                switch (snsPlatform.mKeyword) {
                                    case "wechat":
                                        if (UMShareAPI.get(GoodDetailActivity.this).isInstall(GoodDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                                            new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                                    .setCallback(shareListener)
                                                    .withMedia(web)
                                                    .share();
                                        } else {
                                            Toast.makeText(GoodDetailActivity.this, "分享失败，您还未安装微信", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case "wxcircle":
                                        if (UMShareAPI.get(GoodDetailActivity.this).isInstall(GoodDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                                            new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                                    .setCallback(shareListener)
                                                    .withMedia(web)
                                                    .share();
                                        } else {
                                            Toast.makeText(GoodDetailActivity.this, "分享失败，您还未安装微信", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case "qq":
                                        if (UMShareAPI.get(GoodDetailActivity.this).isInstall(GoodDetailActivity.this, SHARE_MEDIA.QQ)) {
                                            new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                                    .setCallback(shareListener)
                                                    .withMedia(web)
                                                    .share();
                                        } else {
                                            Toast.makeText(GoodDetailActivity.this, "分享失败，您还未安装QQ", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case "qzone":
                                        if (UMShareAPI.get(GoodDetailActivity.this).isInstall(GoodDetailActivity.this, SHARE_MEDIA.QQ)) {
                                            new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                                    .setCallback(shareListener)
                                                    .withMedia(web)
                                                    .share();
                                        } else {
                                            Toast.makeText(GoodDetailActivity.this, "分享失败，您还未安装QQ", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        }).open();
                break;
        }
    }

    /**
     * One callback for all four share targets: success and failure each show a toast, cancel only
     * logs, and start does nothing.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(GoodDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.d("#####", "share cause : " + throwable.getCause() + " message " + throwable.getMessage());
            Toast.makeText(GoodDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("#####", "share cancle : ");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to UMShareAPI so it can complete share flows that come back
        // to this screen as activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getDetail() {
        // A network error only shows a toast and goods stays null, so normalBuy and the member
        // path of vipBuy do nothing.
        HttpMethods.getInstance().getVipGoodsDetail(id, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(GoodDetailActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "goods detail : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // result 1 means success; any other value, including 0 when the key is
                    // missing, shows msg instead.
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        mainUrls = new ArrayList<>();
                        detailUrls = new ArrayList<>();
                        goods = new Goods();
                        goods.setId(id);
                        // Only the first entry of data is read. Its images are split by
                        // goodsImageGroup, "0" into mainUrls and anything else into detailUrls;
                        // for example, groups 0, 1, 0 give two banner images and one detail image.
                        JSONObject item = object.optJSONArray("data").getJSONObject(0);
                        JSONArray images = item.optJSONArray("goodImagelist");
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject image = images.getJSONObject(j);
                            if (image.optString("goodsImageGroup").equals("0"))
                                mainUrls.add(image.optString("goodsimageUrl"));
                            else detailUrls.add(image.optString("goodsimageUrl"));
                        }
                        goods.setName(item.optString("VipgoodsTitle"));
                        goods.setVipPrice(item.optString("VipgoodsPrice"));
                        goods.setPrice(item.optString("VipgoodsVipprice"));
                        goods.setPost(item.optString("VipgoodsFreight"));
                        goods.setSales(item.optString("VipgoodsSaleaccount"));
                        // Sent only after every field is set; a JSONException earlier in the block
                        // skips it, so nothing is drawn.
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(GoodDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Builds {fun_name: "buyVip", param: [{userId, buyAccount, vipgoodsId}]} and sends it through
     * HttpMethods.buy. If building throws, the exception is only printed and the partly built
     * object is still sent.
     */
    private void buy(String userId, String buyAccount, String vipGoodsId) {
        JSONObject funJson = new JSONObject();
        try {
            JSONArray param = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("userId", userId);
            item.put("buyAccount", buyAccount);
            item.put("vipgoodsId", vipGoodsId);
            param.put(item);
            funJson.put("fun_name", "buyVip");
            funJson.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpMethods.getInstance().buy(funJson, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "buy return : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    // Only a result other than 1 is reported, as a toast with msg; success gives
                    // no feedback, and request errors are dropped in onError.
                    if (result != 1) {
                        Toast.makeText(GoodDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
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
