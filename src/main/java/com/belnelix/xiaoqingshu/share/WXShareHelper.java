/*
 * Sends ShareInfo content to a WeChat chat or the timeline through the WeChat open SDK. A
 * ShareInfo with a bitmap is sent as an image message built on a background thread. Otherwise it
 * goes out as a web page link, with a thumbnail taken from the cover bitmap, the plain bitmap, or
 * a download of the thumbnail URL. When a thumbnail is attached, up to ten smaller thumbnails are
 * tried after the first sendReq until one is accepted.
 */
package com.belnelix.xiaoqingshu.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShareHelper {

    public static void shareToWXChating(Context context, ShareInfo shareInfo) {
        // The session scene sends to a chat. shareToWXFriends below uses the timeline scene and is
        // otherwise the same.
        if (shareInfo.getImage() != null) {
            shareImageToWX(context, SendMessageToWX.Req.WXSceneSession, shareInfo.getImage());
        } else {
            shareToWX(context, SendMessageToWX.Req.WXSceneSession, shareInfo);
        }
    }

    public static void shareToWXFriends(Context context, ShareInfo shareInfo) {
        if (shareInfo.getImage() != null) {
            shareImageToWX(context, SendMessageToWX.Req.WXSceneTimeline, shareInfo.getImage());
        } else {
            shareToWX(context, SendMessageToWX.Req.WXSceneTimeline, shareInfo);
        }
    }

    private static void shareToWX(final Context context, final int scence, final ShareInfo shareInfo) {
        // A thumbnail that Format.isHttp rejects means no thumbnail at all: the link is sent once,
        // without retries.
        if (!Format.isHttp(shareInfo.getThumbnail())) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            msg.mediaObject = new WXWebpageObject(shareInfo.getUrl());

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scence;

            // The API object is created and registered with the app id on every share.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            wxapi.registerApp("YOUR_WX_APP_ID");
            wxapi.sendReq(req);
            return;
        }

        // The thumbnail is downloaded only when neither bitmap is present; otherwise the cover
        // bitmap is used, falling back to getBitmap.
        if (shareInfo.getCoverBitmap() == null && shareInfo.getBitmap() == null) {
            OkGoClient.downloadBitmap(shareInfo.getThumbnail(), new OkGoClient.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap snapshot) {
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.title = shareInfo.getTitle();
                    msg.description = shareInfo.getDescription();
                    msg.setThumbImage(snapshot);
                    msg.mediaObject = new WXWebpageObject(shareInfo.getUrl());

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = scence;

                    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                    wxapi.registerApp("YOUR_WX_APP_ID");
                    Bitmap bitmap = snapshot;
                    // The loop makes at most 10 attempts. Each retry scales the previous bitmap by
                    // i/10, so the size shrinks step by step, for example a 1000px width goes to
                    // 900, then 800 of that (720), and so on, never below 1px (a WeChat that is
                    // missing refuses every try). The loop also stops if sendReq succeeds.
                    int i = 10;
                    // Shrink the thumbnail step by step until the request is accepted
                    while (!wxapi.sendReq(req) && i > 0 && bitmap != null) {
                        i--;
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                Math.max(1, i * bitmap.getWidth() / 10),
                                Math.max(1, i * bitmap.getHeight() / 10), true);
                        msg.setThumbImage(bitmap);
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // A failed download ends the share with a WeChat-share-failed toast, and
                    // nothing is sent.
                    e.printStackTrace();
                    UIUtils.showToast("微信分享失败");
                }
            });
        } else {
            Bitmap bitmap = shareInfo.getCoverBitmap();
            if (bitmap == null)
                bitmap = shareInfo.getBitmap();

            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            msg.setThumbImage(bitmap);
            msg.mediaObject = new WXWebpageObject(shareInfo.getUrl());

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scence;

            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            wxapi.registerApp("YOUR_WX_APP_ID");
            Bitmap thumbBitmap = bitmap;
            int i = 10;
            // Uses the same shrinking retry as the download path, starting here from the
            // ShareInfo's own bitmap.
            while (!wxapi.sendReq(req) && i > 0 && thumbBitmap != null) {
                i--;
                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                        Math.max(1, i * thumbBitmap.getWidth() / 10),
                        Math.max(1, i * thumbBitmap.getHeight() / 10), true);
                msg.setThumbImage(thumbBitmap);
            }
            // If the first send is accepted, thumbBitmap is still the ShareInfo's own bitmap, so
            // that object is the one recycled.
            if (thumbBitmap != null) {
                thumbBitmap.recycle();
            }
        }
    }

    private static void shareImageToWX(final Context context, final int scene, final Bitmap bmp) {
        // Scaling and building the image message run on a new thread, off the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The thumbnail is 250px wide, with the height kept in proportion by integer math;
                // for example, 1000x1600 gives 250x400. The full bitmap itself goes into
                // WXImageObject.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 250, 250 * bmp.getHeight() / bmp.getWidth(), true);
                WXImageObject imageObject = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.thumbData = bitmap2Bytes(thumbBmp);
                msg.mediaObject = imageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;

                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                wxapi.registerApp("YOUR_WX_APP_ID");
                wxapi.sendReq(req);
            }
        }).start();
    }

    /**
     * Compresses to JPEG at quality 75 in memory and returns the bytes, which become the message's
     * thumbData.
     */
    private static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        return baos.toByteArray();
    }
}
