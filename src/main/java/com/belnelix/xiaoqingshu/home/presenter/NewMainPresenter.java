package com.belnelix.xiaoqingshu.home.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.home.contract.NewMainContract;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import io.reactivex.functions.Consumer;

/**
 * Presenter of the home screen: the drawer's user header and the "rate the app" entry.
 */
public class NewMainPresenter implements NewMainContract.Presenter {
    private NewMainContract.View mView;

    public NewMainPresenter(NewMainContract.View view) {
        mView = view;
    }

    /**
     * The RongCloud IM SDK is not part of this app's build, so there is nothing to connect to.
     */
    @Override
    public void connectToRongCloud() {
    }

    @Override
    public void loadUserInfo() {
        // Errors are only printed; the view is never told about them.
        UserReopository.getInstance().getUser()
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo info) throws Exception {
                        // No observeOn is set here, so this runs on whatever thread getUser emits
                        // on.
                        mView.fullNavigationHeader(info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Opens this app's page in the installed app market.
     */
    @Override
    public void toScoreApp(Context context) {
        // The package name points the market link at this app's own listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed so a context that is not an activity can start the market.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app able to open the link, startActivity throws, and a toast is shown instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToast("未找到应用市场");
        }
    }
}
