/*
 * Pairs the splash screen's View and Presenter so each side talks only through these methods.
 * NewFeaturesHolder, for example, calls Presenter.checkToken() when its enter button is tapped.
 */
package com.belnelix.xiaoqingshu.splash.contract;

import com.belnelix.xiaoqingshu.splash.bean.AlertConfig;

public interface SplashContract {

    public interface View {
        void showOpenScreen(String imagePath, int duration, String link);
        int getAppVersion();
        void enterHomepage(AlertConfig alert, int crashWorkId);
        void toLogin(AlertConfig alert);
        void showNewFeatures();
    }

    public interface Presenter {
        void appBoot();
        void checkToken();
        AlertConfig getAlertConfig();
        int getCrashWorkId();
    }
}
