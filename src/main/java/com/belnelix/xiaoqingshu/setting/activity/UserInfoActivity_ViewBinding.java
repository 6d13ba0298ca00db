/*
 * Connects UserInfoActivity to its layout. Four views are written straight into the activity's
 * fields, and eight clickable views have their clicks forwarded to the activity's onViewClicked,
 * where each id has its own case. Each clickable view is kept in a private field so unbind can
 * remove its listener. The base binding is set up first and released last, and unbinding twice
 * throws.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind, and a null here marks the bindings as already released.
     */
    private UserInfoActivity target;

    private View llHeader;
    private View llNickname;
    private View llPhoneNumber;
    private View hintService;
    private View hintPrivacy;
    private View llClearCash;
    private View llAboutApp;
    private View tvLogout;

    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Searches the whole window from the decor view, so the ids may sit anywhere in the
        // activity's hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        // fullUser and setCashDetail write into these four fields. A missing id or a wrong view
        // type throws here, with the quoted name in the message.
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mIvHeader'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
        target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
        View view;
        // Click targets are looked up without a type, since only setOnClickListener is needed on
        // them.
        view = Utils.findRequiredView(source, R.id.ll_header, "method 'onViewClicked'");
        llHeader = view;
        // A debounced click that arrives before the main thread re-enables debounced listeners is
        // dropped, so a quick double tap yields one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nickname, "method 'onViewClicked'");
        llNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone_number, "method 'onViewClicked'");
        llPhoneNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // hint_service also gets a long-click listener in UserInfoActivity.initView, separate from
        // this click.
        view = Utils.findRequiredView(source, R.id.hint_service, "method 'onViewClicked'");
        hintService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.hint_privacy, "method 'onViewClicked'");
        hintPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_clear_cash, "method 'onViewClicked'");
        llClearCash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ll_about_app also gets a long-click listener in UserInfoActivity.initData; this binding
        // handles only the short click that opens AboutActivity.
        view = Utils.findRequiredView(source, R.id.ll_about_app, "method 'onViewClicked'");
        llAboutApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
        tvLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // Fails on a second call rather than touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so the activity no longer holds views from this
        // layout.
        target.mIvHeader = null;
        target.mTvNickname = null;
        target.mTvPhoneNumber = null;
        target.mTvCash = null;

        // Each listener is removed before its field is nulled; swapping the two lines would throw
        // a NullPointerException.
        llHeader.setOnClickListener(null);
        llHeader = null;
        llNickname.setOnClickListener(null);
        llNickname = null;
        llPhoneNumber.setOnClickListener(null);
        llPhoneNumber = null;
        hintService.setOnClickListener(null);
        hintService = null;
        hintPrivacy.setOnClickListener(null);
        hintPrivacy = null;
        llClearCash.setOnClickListener(null);
        llClearCash = null;
        llAboutApp.setOnClickListener(null);
        llAboutApp = null;
        tvLogout.setOnClickListener(null);
        tvLogout = null;

        // The base teardown comes last, after this class has released its own views.
        super.unbind();
    }
}
