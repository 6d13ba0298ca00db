/*
 * Starts an activity with a shared-element scene transition from a given view. A lazily created
 * shared instance comes from getShareElementUtils. open registers an exit callback on the calling
 * activity and builds transition options that pair the view with a transition name. It then starts
 * the intent with those options. finishAfterTransition only records a url in the shared instance.
 */
package com.obbevo.framework.utils.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import java.util.List;
import java.util.Map;

public class ShareElementUtils {

    private static ShareElementUtils mShareElementUtils;
    private String url;

    public static ShareElementUtils getShareElementUtils() {
        if(mShareElementUtils==null){
            synchronized (ShareElementUtils.class){
                if(mShareElementUtils==null){
                    mShareElementUtils=new ShareElementUtils();
                }
            }
        }
        return mShareElementUtils;
    }

    public void open(Intent intent, final Activity activity, View view, String name){
        // The callback's onMapSharedElements is empty, so the names and views the framework mapped
        // are left unchanged.
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            }

        });
        // The name should match the transition name of the matching view in the started activity,
        // so the two views can be paired.
        Bundle bundle= ActivityOptionsCompat.makeSceneTransitionAnimation(activity,view,name)
                .toBundle();
        activity.startActivity(intent,bundle);
    }

    public void finishAfterTransition(String url){
        // The value stays in the shared instance until the next call replaces it.
        this.url=url;
    }
}
