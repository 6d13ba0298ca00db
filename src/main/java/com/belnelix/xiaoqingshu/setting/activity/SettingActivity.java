/*
 * Settings screen that delegates to a SettingPresenter. initData creates the presenter and starts
 * the cache-size calculation, and onResume asks it to load the user. The presenter answers through
 * fullUser, which fills in nickname, id and avatar, or through startLogin. One click handler sends
 * each row to another screen, a web page, customer service, or a confirmation dialog whose
 * positive button calls the presenter to clear the cache or log out.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient;
import com.belnelix.xiaoqingshu.message.activity.MessageActivity;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.setting.contract.SettingContract;
import com.belnelix.xiaoqingshu.setting.presenter.SettingPresenter;
import com.belnelix.xiaoqingshu.webview.activity.SimpleWebViewActivity;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import butterknife.BindView;
import butterknife.OnClick;

public class SettingActivity extends BaseActivity implements SettingContract.View {
    @BindView(R.id.iv_header)
    ImageView mIvHeader;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_id)
    TextView mTvId;

    private SettingContract.Presenter mPresenter;

    public static void open(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.setting));
        TextView serviceHint = (TextView) findViewById(R.id.hint_service);
        TextView privacyHint = (TextView) findViewById(R.id.hint_privacy);
        // setFlags replaces all paint flags with the underline flag, which drops anti-aliasing, so
        // the next line sets that again.
        serviceHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceHint.getPaint().setAntiAlias(true);
        privacyHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyHint.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new SettingPresenter(this);
        mPresenter.calculateCacheSize();
    }

    @OnClick({R.id.ll_user, R.id.tv_order, R.id.tv_clear, R.id.tv_about, R.id.tv_help, R.id.tv_logout, R.id.tv_score,R.id.hint_service, R.id.hint_privacy, R.id.tv_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_user:
                UserInfoActivity.open(this);

                break;
            case R.id.tv_order:
                // Appends order=0 to the product page's query and keeps the rest of the URI.
                WebViewActivity.open(this, PrintConfigHolder.getProductHtmlUri().buildUpon().appendQueryParameter("order", "0").build().toString());

                break;
            case R.id.tv_clear:
                showClearCacheDialog();
                break;
            case R.id.tv_about:
                AboutActivity.open(this);
                break;
            case R.id.tv_help:
                ZhichiCustomerClient.getInstance().startCustomerService(this);

                break;
            case R.id.hint_service:
                // The agreement and privacy pages load from the app's bundled assets, each with
                // its own title.
                SimpleWebViewActivity.open(this, "file:///android_asset/service.html", "小情书服务协议");
                break;
            case R.id.hint_privacy:
                SimpleWebViewActivity.open(this, "file:///android_asset/privacy.html", "小情书隐私政策");
                break;
            case R.id.tv_logout:
                logoutConfirm();

                break;
            case R.id.tv_message:
                MessageActivity.open(this);

                break;
            case R.id.tv_score:
                mPresenter.toScoreApp(this);
                break;
        }
    }

    @Override
    public void fullUser(BelnelixUser belnelixUser) {
        mTvNickname.setText(belnelixUser.getNickname());
        // The numeric id is appended to the account label as a decimal string.
        mTvId.setText(getString(R.string.belnelix_account) + String.valueOf(belnelixUser.getId()));

        ImageLoader.loadCircleImage(this, belnelixUser.getHeadPhoto(), mIvHeader);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the user on every resume, so the header is filled again after coming back from
        // UserInfoActivity.
        mPresenter.loadUser();
    }

    @Override
    public void startLogin() {
        LoginActivity.open(this);

        AppManager.getAppManager().loginoutFinishActivity();
    }

    private void showClearCacheDialog() {
        // The size text is read from the presenter when the dialog is built, so it shows whatever
        // calculateCacheSize has produced by then.
        MaterialDialog materialDialog = DialogFactory.createBuilder(this).title("清除缓存").content("确定要清除" + mPresenter.getCacheSize() + "缓存吗？").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                mPresenter.clearCache();
            }
        }).build();

        materialDialog.show();
    }

    private void logoutConfirm(){
        MaterialDialog materialDialog = DialogFactory.createBuilder(this).title("退出").content("是否退出该账号？").positiveText("退出").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Logging out happens only through the positive button; the negative one only
                // closes the dialog.
                mPresenter.logout();
            }
        }).build();
        materialDialog.show();
    }
}
