/*
 * Turns an AlertConfig into a MaterialDialog and routes whatever the user taps. showBootDialog
 * sets the title, content and up to three buttons; each button gets a callback from
 * getButtonAction that hands its AlertButton to handleButtonAction, which either starts an APK
 * download through UpdateManager or opens a page in WebViewActivity. The Context given to the
 * constructor is reused for the dialog, the updater and the web page.
 */
package com.belnelix.xiaoqingshu.splash.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.splash.bean.AlertButton;
import com.belnelix.xiaoqingshu.splash.bean.AlertConfig;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import java.util.List;

public class BootAlertManager {

    private Context mContext;

    public BootAlertManager(Context context) {
        this.mContext = context;
    }

    /**
     * The AlertConfig and its button list must be non-null; title and content go straight to the
     * builder.
     */
    public void showBootDialog(AlertConfig alertConfig) {
        MaterialDialog.Builder builder = DialogFactory.createBuilder(mContext)
                .title(alertConfig.getTitle())
                .content(alertConfig.getContent());

        List<AlertButton> buttons = alertConfig.getButtons();

        // Buttons map by position: index 0 becomes positive, 1 negative, 2 neutral, so with four
        // buttons the fourth is ignored and with an empty list no button is added.
        if (buttons.size() >= 1) {
            final AlertButton button = buttons.get(0);
            builder.positiveText(button.getText())
                    .onPositive(getButtonAction(button));
        }

        if (buttons.size() >= 2) {
            final AlertButton button = buttons.get(1);
            builder.negativeText(button.getText())
                    .onNegative(getButtonAction(button));
        }

        if (buttons.size() >= 3) {
            final AlertButton button = buttons.get(2);
            builder.neutralText(button.getText())
                    .onNeutral(getButtonAction(button));
        }

        builder.show();
    }

    /**
     * Each call captures its own AlertButton, so the callbacks stay independent even though they
     * share one handler.
     */
    private MaterialDialog.SingleButtonCallback getButtonAction(final AlertButton button) {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                handleButtonAction(button);
            }
        };
    }

    private void handleButtonAction(AlertButton button) {
        String forward = button.getForward();

        // Null or empty forward ends here with no action; a forward containing ".apk" anywhere,
        // e.g. "update.apk?v=2", is downloaded as a new version, anything else opens as a web
        // page.
        if (!TextUtils.isEmpty(forward)) {
            if (forward.contains(".apk")) {
                UpdateManager updateManager = new UpdateManager(mContext);
                updateManager.downloadNewVersion(button.getForward());
            } else {
                WebViewActivity.open(mContext, forward);
            }
        }
    }
}
