/*
 * Shares a ShareInfo to Weibo through the Weibo SDK, choosing one of three paths by which bitmap
 * is present: a ready image sent alone, a cover bitmap sent with a text built from the title and
 * link, or a thumbnail that is first downloaded through OkGoClient and then sent like the cover
 * case. Every path that shares installs the SDK, builds a WbShareHandler on the context, registers
 * it, sends one WeiboMultiMessage and then recycles the bitmap. A failed download shares nothing
 * and only logs and shows a toast.
 */
package com.belnelix.xiaoqingshu.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareHelper {

    public static void shareToWeibo(final Context context, final ShareInfo shareInfo) {
        // getImage is checked before getCoverBitmap, so when both are set the image wins and no
        // text or link is sent.
        if (shareInfo.getImage() != null) {
            Bitmap bitmap = shareInfo.getImage();
            WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "all"));
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            WbShareHandler wbShareHandler = new WbShareHandler((Activity) context);
            wbShareHandler.registerApp();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            wbShareHandler.shareMessage(weiboMessage, false);
            // The bitmap still held by shareInfo is recycled here, so callers must not draw it
            // again after sharing.
            bitmap.recycle();
        } else if (shareInfo.getCoverBitmap() != null){
            Bitmap bitmap = shareInfo.getCoverBitmap();
            WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "all"));
            WbShareHandler wbShareHandler = new WbShareHandler((Activity) context);
            wbShareHandler.registerApp();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();
            String shareTitle = shareInfo.getTitle();
            String shareUri = shareInfo.getUrl();
            // For title "T" and url "U" the posted text is "T 点击链接播放超酷H5大片>> U (通过 #小情书# 制作)
            // @示例账号"; a null title or url is concatenated as the word null.
            textObject.text = shareTitle + " 点击链接播放超酷H5大片>> " + shareUri + " (通过 #小情书# 制作) @示例账号";
            textObject.title = shareTitle;
            textObject.actionUrl = shareUri;
            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            wbShareHandler.shareMessage(weiboMessage, false);
            bitmap.recycle();
        }
        else {
            // No bitmap available yet: download the thumbnail first, then share
            OkGoClient.downloadBitmap(shareInfo.getThumbnail(), new OkGoClient.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Repeats the cover path step for step, using the downloaded bitmap in place
                    // of the cover bitmap.
                    WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "all"));
                    WbShareHandler wbShareHandler = new WbShareHandler((Activity) context);
                    wbShareHandler.registerApp();
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    TextObject textObject = new TextObject();
                    String shareTitle = shareInfo.getTitle();
                    String shareUri = shareInfo.getUrl();
                    textObject.text = shareTitle + " 点击链接播放超酷H5大片>> " + shareUri + " (通过 #小情书# 制作) @示例账号";
                    textObject.title = shareTitle;
                    textObject.actionUrl = shareUri;
                    weiboMessage.textObject = textObject;

                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    weiboMessage.imageObject = imageObject;
                    wbShareHandler.shareMessage(weiboMessage, false);
                    bitmap.recycle();
                }

                @Override
                public void onFail(Throwable e) {
                    e.printStackTrace();
                    UIUtils.showToast("微博分享失败");
                }
            });
        }
    }
}
