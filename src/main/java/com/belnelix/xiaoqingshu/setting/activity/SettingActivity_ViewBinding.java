/*
 * Connects SettingActivity to its inflated layout. The constructor finds three views and writes
 * them straight into the activity's fields. It then finds ten clickable views and routes the
 * clicks of each one to the activity's single onViewClicked handler. Each clickable view is also
 * kept in a private field so unbind can later detach its listener. Construction and unbind pair
 * one to one: the base binding is set up first and released last, and a second unbind throws.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses the null value to detect a repeated
     * call.
     */
    private SettingActivity target;

    /**
     * These references exist only so unbind can remove the listeners; the activity never sees
     * them.
     */
    private View tvMessage;
    private View tvOrder;
    private View tvClear;
    private View tvHelp;
    private View hintService;
    private View hintPrivacy;
    private View tvScore;
    private View tvAbout;
    private View tvLogout;
    private View llUser;

    /**
     * Uses the window's decor view as the search root, so every id must exist somewhere in the
     * activity's whole window hierarchy.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        // The base binding runs first, so any views it binds are ready before this class touches
        // the layout.
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // string names the field in that error.
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mIvHeader'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
        View view;
        // The one local is reused for every clickable view, so its value is saved into the
        // matching field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.tv_message, "method 'onViewClicked'");
        tvMessage = view;
        // The debouncing listener drops any debounced click that arrives before its re-enable
        // task, posted to the main thread, has run. A quick double tap therefore calls
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so the activity can branch on its id, because
                // all ten views share one handler.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_order, "method 'onViewClicked'");
        tvOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
        tvClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
        tvHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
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
        view = Utils.findRequiredView(source, R.id.tv_score, "method 'onViewClicked'");
        tvScore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
        tvAbout = view;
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
        view = Utils.findRequiredView(source, R.id.ll_user, "method 'onViewClicked'");
        llUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field, so the remaining steps can
        // still reach the activity.
        SettingActivity target = this.target;
        // A second call finds the field null and fails at once instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to views from this layout.
        target.mIvHeader = null;
        target.mTvNickname = null;
        target.mTvId = null;

        // Each listener is removed before its field is nulled; the reverse order would dereference
        // null.
        tvMessage.setOnClickListener(null);
        tvMessage = null;
        tvOrder.setOnClickListener(null);
        tvOrder = null;
        tvClear.setOnClickListener(null);
        tvClear = null;
        tvHelp.setOnClickListener(null);
        tvHelp = null;
        hintService.setOnClickListener(null);
        hintService = null;
        hintPrivacy.setOnClickListener(null);
        hintPrivacy = null;
        tvScore.setOnClickListener(null);
        tvScore = null;
        tvAbout.setOnClickListener(null);
        tvAbout = null;
        tvLogout.setOnClickListener(null);
        tvLogout = null;
        llUser.setOnClickListener(null);
        llUser = null;

        // The base teardown runs last, mirroring the constructor, where the base setup ran first.
        super.unbind();
    }
}
