/*
 * Pairs a web page view, which can switch music, open the work picker, show a dialog or ask for
 * phone binding, with a presenter that starts payment and checks prerequisites before a work is
 * picked.
 */
package com.belnelix.xiaoqingshu.webview.contract;

import android.content.Context;

import com.belnelix.xiaoqingshu.base.BaseView;

public interface WebViewContract {


    interface View extends BaseView{
        void changMusic();

        void gotoSelectWork(String product,int minPage);

        void showMessageDialog(String msg);

        void gotoBindPhone();
    }

    interface Presenter{
        void pay(Context context,String params);

        void checkData( String product,int minPage);
    }
}
