/*
 * Sends a ShareInfo to the WeChat, QQ or Weibo helper chosen by its shareType, which is one of the
 * five constants below.
 */
package com.belnelix.xiaoqingshu.share;

import android.content.Context;

import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class ShareClient {
    public static final int WX_CHATING = 1;
    public static final int WX_FRIENTS = 2;
    public static final int QQ_CHATING = 3;
    public static final int QQ_ZONE = 4;
    public static final int WEIBO = 5;

    public static void share(Context context, ShareInfo shareInfo) {
        // Unknown types fall to default and do nothing.
        switch (shareInfo.getShareType()) {
            case WX_CHATING:
                WXShareHelper.shareToWXChating(context, shareInfo);
                break;
            case WX_FRIENTS:
                WXShareHelper.shareToWXFriends(context, shareInfo);
                break;
            case QQ_CHATING:
                QQShareHelper.shareToQQ(context, shareInfo);
                break;
            case QQ_ZONE:
                // Sharing a bitmap to QQ zone is refused with a toast saying it is not supported
                // yet, so only link shares reach shareToQQZone.
                if (shareInfo.getImage() != null) {
                    UIUtils.showToast("暂不支持qq空间分享图片！");
                } else {
                    QQShareHelper.shareToQQZone(context, shareInfo);
                }
                break;
            case WEIBO:
                WeiboShareHelper.shareToWeibo(context, shareInfo);
                break;
            default:
                break;
        }
    }
}
