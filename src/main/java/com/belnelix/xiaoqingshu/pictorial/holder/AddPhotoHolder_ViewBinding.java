/*
 * Wires the add tile's ll_add view to AddPhotoHolder.onViewClicked and undoes that wiring on
 * unbind.
 */
package com.belnelix.xiaoqingshu.pictorial.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;

public class AddPhotoHolder_ViewBinding implements Unbinder {
    private AddPhotoHolder target;

    private View llAddView;

    @UiThread
    public AddPhotoHolder_ViewBinding(final AddPhotoHolder target, View source) {
        this.target = target;

        // Throws if the layout has no ll_add view; the debouncing listener drops a rapid repeat
        // tap so the picker is not opened twice.
        llAddView = Utils.findRequiredView(source, R.id.ll_add, "method 'onViewClicked'");
        llAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws; clearing the listener and references lets the holder and its
        // views be released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        llAddView.setOnClickListener(null);
        llAddView = null;
    }
}
