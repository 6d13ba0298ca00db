/*
 * Looks up SelectCoverActivity's views by id, stores them in its four view fields, and sends
 * clicks on the edit and save buttons to onViewClicked through debouncing listeners. unbind clears
 * the fields and removes both listeners; calling it a second time throws IllegalStateException.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity_ViewBinding;

public class SelectCoverActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectCoverActivity target;

  private View view2131296704;

  private View view2131296728;

  public SelectCoverActivity_ViewBinding(SelectCoverActivity target) {
    // The one-argument form looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCoverActivity_ViewBinding(final SelectCoverActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another type, and the message names
    // the field.
    target.mFlCover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'mFlCover'", FrameLayout.class);
    target.mFlBoder = Utils.findRequiredViewAsType(source, R.id.fl_boder, "field 'mFlBoder'", FrameLayout.class);
    target.mRvCovers = Utils.findRequiredViewAsType(source, R.id.rv_covers, "field 'mRvCovers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_cover, "field 'mIvEditCover' and method 'onViewClicked'");
    target.mIvEditCover = Utils.castView(view, R.id.iv_edit_cover, "field 'mIvEditCover'", ImageView.class);
    // Kept so that unbind can detach the edit button's listener; the next field does the same for
    // the save button.
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save_cover, "method 'onViewClicked'");
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectCoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlCover = null;
    target.mFlBoder = null;
    target.mRvCovers = null;
    target.mIvEditCover = null;

    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;

    super.unbind();
  }
}
