/*
 * Binds AccountLoginActivity's view fields and click handling with ButterKnife. The constructor
 * looks up each required view in the source root, casts it, and stores it in the activity's
 * fields. It then routes clicks on four views to onViewClicked through debouncing listeners. It
 * keeps those four views so that unbind can detach the listeners later. unbind clears the
 * activity's fields and listeners once, and any later call throws.
 */
package com.belnelix.xiaoqingshu.login.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class AccountLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AccountLoginActivity target;

  private View loginButtonView;
  private View cantLoginView;
  private View hintServiceView;
  private View hintPrivacyView;

  @UiThread
  public AccountLoginActivity_ViewBinding(AccountLoginActivity activity) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    // The base binding handles BaseActivity's own views before this class binds the subclass
    // fields.
    super(target, source);

    this.target = target;

    View view;
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mTilAccount = Utils.findRequiredViewAsType(source, R.id.til_account, "field 'mTilAccount'", TextInputLayout.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mTilPassword'", TextInputLayout.class);
    // The login button is looked up once and serves as both the mBtnLogin field and a click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    // Kept only so unbind can remove this listener.
    loginButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // reset has run, so a rapid double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cant_login, "method 'onViewClicked'");
    cantLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hint_service, "method 'onViewClicked'");
    hintServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hint_privacy, "method 'onViewClicked'");
    hintPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above.
    this.target = null;

    target.mEtAccount = null;
    target.mTilAccount = null;
    target.mEtPassword = null;
    target.mTilPassword = null;
    target.mBtnLogin = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    cantLoginView.setOnClickListener(null);
    cantLoginView = null;
    hintServiceView.setOnClickListener(null);
    hintServiceView = null;
    hintPrivacyView.setOnClickListener(null);
    hintPrivacyView = null;

    // The base class releases its own bindings only after this subclass has cleared its fields and
    // listeners.
    super.unbind();
  }
}
