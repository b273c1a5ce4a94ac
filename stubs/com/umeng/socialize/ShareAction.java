// Stand-in for the UMeng share SDK: open() shows the share board, share() hands the link to the
// platform's app with an ACTION_SEND intent.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Lists the display list by name and reports the tapped entry to the board callback. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = snsPlatform(displayList[i]).mShowWord;
        }
        // A plain list dialog here, not the UMeng SDK's own share panel.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boardListener.onclick(snsPlatform(displayList[which]), displayList[which]);
                    }
                })
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** Sends title, description and url to the platform's app; onError when it can't be started. */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(UMShareAPI.packageOf(platform));
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        // The thumbnail set on the UMWeb is not sent, while the UMeng SDK shows it in the shared
        // card.
        intent.putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.getUrl());
        callback.onStart(platform);
        try {
            activity.startActivity(intent);
            // onResult comes as soon as the app opens and onCancel never comes, whereas the UMeng
            // SDK reports the outcome the platform sends back.
            callback.onResult(platform);
        } catch (ActivityNotFoundException e) {
            callback.onError(platform, e);
        }
    }

    private static SnsPlatform snsPlatform(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return new SnsPlatform("wechat", "微信");
            case WEIXIN_CIRCLE:
                return new SnsPlatform("wxcircle", "朋友圈");
            case QQ:
                return new SnsPlatform("qq", "QQ");
            default:
                return new SnsPlatform("qzone", "QQ空间");
        }
    }
}
