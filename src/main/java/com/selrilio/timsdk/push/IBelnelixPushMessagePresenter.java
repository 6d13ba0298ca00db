/*
 * The contract between the push module and the host app: the presenter initialises push and
 * handles message clicks, and the host implements `PushInterface` to provide its main activity
 * class, screen navigation and image loading.
 */
package com.selrilio.timsdk.push;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

public interface IBelnelixPushMessagePresenter {

    void initPushSdk(Application ctx, int img, PushInterface pushInterface);

    void msgClickEvent(Context ctx, BelneLixPushMsg msg);

    interface PushInterface {
        Class getMainClass();

        void openDetails(String peer);

        void openCostomerService();

        void detailsItemClick(BelneLixPushMsg belneLixPushMsg);

        void loadImage(Context conext, ImageView imageView, String imgUrl);
    }

}
