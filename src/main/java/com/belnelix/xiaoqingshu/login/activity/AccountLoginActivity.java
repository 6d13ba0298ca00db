/*
 * Runs the account-and-password login screen, which forwards the typed credentials to a presenter
 * and reacts to the presenter's callbacks through the contract's View methods. The presenter is
 * created in initData with this activity as its view, and it drives the screen by calling
 * showProgressDialog, dismissProgressDialog, onLoginFail or toAppMain. A progress dialog is kept
 * in mDialog between the show and dismiss calls, so those calls must come in that order. On
 * success the main screen is opened and both this screen and LoginActivity are finished. Separate
 * links open the login FAQ, service agreement and privacy policy in a web view.
 */
package com.belnelix.xiaoqingshu.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.login.contract.AccountLoginContract;
import com.belnelix.xiaoqingshu.login.presenter.AccountLoginPresenter;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.activity.SimpleWebViewActivity;

public class AccountLoginActivity extends BaseActivity implements AccountLoginContract.View {
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.til_account)
    TextInputLayout mTilAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    private AccountLoginContract.Presenter mPresenter;
    private MaterialDialog mDialog;

    /**
     * Starts the screen with a plain explicit intent that carries no extras, so initData gets
     * nothing to read.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.account_login));
        TextView tvService = (TextView) findViewById(R.id.hint_service);
        TextView tvPrivacy = (TextView) findViewById(R.id.hint_privacy);
        // setFlags replaces every paint flag rather than adding one, which clears anti-aliasing;
        // that is why anti-aliasing is switched back on right after each call.
        tvService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvService.getPaint().setAntiAlias(true);
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData(Intent intent) {
        // mPresenter is assigned only here, so the login button depends on initData having run
        // before any click.
        mPresenter = new AccountLoginPresenter(this);
    }

    @OnClick({R.id.btn_login, R.id.tv_cant_login, R.id.hint_service, R.id.hint_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                loginAccount();
                break;
            case R.id.tv_cant_login:
                SimpleWebViewActivity.open(this, "http://static.app.example/qa/aboutlogin.html", getString(R.string.login_faq));
                break;
            case R.id.hint_service:
                SimpleWebViewActivity.open(this, "file:///android_asset/service.html", "小情书服务协议");
                break;
            case R.id.hint_privacy:
                SimpleWebViewActivity.open(this, "file:///android_asset/privacy.html", "小情书隐私政策");
                break;
            default:
                break;
        }
    }

    /**
     * Clears both input errors before each attempt, so a message left by an earlier onLoginFail
     * does not stay on screen during the retry. The raw text, even if empty, goes straight to the
     * presenter with no checks here.
     */
    private void loginAccount() {
        UIUtils.hideKeyboard(mEtPassword);
        mTilAccount.setErrorEnabled(false);
        mTilPassword.setErrorEnabled(false);
        String username = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();
        mPresenter.login(username, password);
    }

    @Override
    public void toAppMain() {
        NewMainActivity.open(this);
        // Closing the login screens after opening the main screen means Back from the main screen
        // does not return to login.
        closeLogin();
    }

    @Override
    public void onLoginFail() {
        mTilPassword.setError("账号或密码错误");
    }

    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory.createBuilder(this).title("登录").content("正在登录...").progress(true, 0).show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses the dialog stored by the latest showProgressDialog call, so it relies on that
        // call having come first.
        mDialog.dismiss();
    }

    private void closeLogin() {
        // Finishes the LoginActivity that is still in the back stack through the app's activity
        // registry, then finishes this activity.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }
}
