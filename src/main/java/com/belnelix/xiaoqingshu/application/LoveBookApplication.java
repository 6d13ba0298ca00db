/*
 * Boots the app through Tinker: the constructor enables all Tinker features and names the delegate
 * and loader classes that TinkerApplication instantiates.
 */
package com.belnelix.xiaoqingshu.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class LoveBookApplication extends TinkerApplication{


    public LoveBookApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.belnelix.xiaoqingshu.application.LoveBookApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
