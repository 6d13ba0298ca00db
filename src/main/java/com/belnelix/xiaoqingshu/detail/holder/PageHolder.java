/*
 * Holder for one diary page in the detail list: refreshView fills the sort dialog's wheel with one
 * label per page of the work and computes the page size from the screen width. It then copies
 * picture transforms from the bound data's payload into the rendered payload and draws it. A popup
 * menu behind the "more" icon dispatches add-page, edit and sort to the presenter. Sort opens a
 * bottom dialog whose wheel choice is sent with the holder's adapter position. The wheel picker is
 * only assigned in refreshView, so a refresh must happen before the sort menu entry is used.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.detail.contract.DetailContract;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.TimeLineView;
import com.belnelix.xiaoqingshu.view.popmenu.OptionMenu;
import com.belnelix.xiaoqingshu.view.popmenu.OptionMenuView;
import com.belnelix.xiaoqingshu.view.popmenu.PopupMenuView;
import com.itheima.wheelpicker.WheelPicker;
import com.obbevo.baseview.popwindow.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记页
 */
public class PageHolder extends BaseDetailItemHolder {


    FrameLayout mFlContent;

    TimeLineView mTlvDate;

    TextView mTvPageIndex;

    ImageView mIvMore;

    /**
     * Popup menu shown from mIvMore; built once in initPopupMenu.
     */
    private PopupMenuView mPopupMenuView;

    /**
     * Sort dialog, created on the first sort request and reused after that.
     */
    private BaseDialog mBaseDialog;
    /**
     * Wheel inside the sort dialog content, looked up again on every refresh.
     */
    private WheelPicker mWheelPicker;

    private PhotoEditProxy mPhotoEditProxy ;

    public PageHolder(Context context, DetailContract.Presenter presenter, PhotoEditProxy proxy) {
        super(context, R.layout.holder_page_item, presenter);
        mPhotoEditProxy = proxy ;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The popup must exist before the click listener below can show it.
        initPopupMenu();
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupMenuView.show(v);
            }
        });
    }

    /**
     * Sort dialog content, inflated once so refreshView can reach its wheel picker.
     */
    private View mView;

    private void initPopupMenu() {
        final BaseDialog.BaseDialogData dialogData = new BaseDialog.BaseDialogData();
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);
        mView.findViewById(R.id.dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBaseDialog != null) {
                            mBaseDialog.dismiss();
                        }
                    }
                });
        mView.findViewById(R.id.dialog_enable)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends this holder's adapter position together with the wheel's selected
                        // index to the presenter, then closes the dialog.
                        mPresenter.sort(getAdapterPosition(), mWheelPicker.getCurrentItemPosition());

                        if (mBaseDialog != null) {
                            mBaseDialog.dismiss();
                        }
                    }
                });

        dialogData.setContentView(mView);
        dialogData.setShowLocation(BaseDialog.ShowLocation.BOTTOM);
        dialogData.setClickOutSideDismiss(true);
        dialogData.fullScreenWidth();

        // Popup built from the menu_pop resource; setSites passes the order argument to the popup
        // view.
        mPopupMenuView = new PopupMenuView(context, R.menu.menu_pop, new MenuBuilder(context));
        mPopupMenuView.setSites(1, 0, 2, 3);
        mPopupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                switch (menu.getId()) {
                    case R.id.menu_add_page:
                        // The layout position of this holder is what the presenter receives as the
                        // page id.
                        int pageLocalId = getLayoutPosition();
                        mPresenter.startInsertPage(pageLocalId);
                        break;
                    case R.id.menu_edit:
                        int pageLocalIndex = getLayoutPosition();
                        mPresenter.startEdit(pageLocalIndex, data);
                        break;
                    case R.id.menu_sort:
                        // On the first sort, showAsData creates and shows the dialog; later
                        // requests show the kept instance at the bottom again.
                        if (mBaseDialog == null) {
                            mBaseDialog = BaseDialog.showAsData(context, dialogData);
                        } else {
                            mBaseDialog.showInBottom(-1, 0);
                        }
                        // Preselects the wheel entry for this page: adapter position 3 selects
                        // index 1, the label "第2页".
                        mWheelPicker.setSelectedItemPosition(getAdapterPosition() - 2);
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Hides the "more" icon while the item is captured and shows it again after 1000 ms. The
     * drawing cache is turned off, destroyed and rebuilt so the bitmap passed to sharePage shows
     * the current content rather than an older cache.
     */
    private void showShareDialog() {
        mIvMore.setVisibility(View.INVISIBLE);
        mIvMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvMore.setVisibility(View.VISIBLE);
            }
        },1000);

        itemView.setDrawingCacheEnabled(false);
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        itemView.buildDrawingCache();

        mPresenter.sharePage(getLayoutPosition(),itemView.getDrawingCache(), data);
    }

    /**
     * Hides the timeline's top line and the page index label.
     */
    public void hideTopLine() {
        mTlvDate.hideTopLine();
        mTvPageIndex.setVisibility(View.INVISIBLE);
    }

    public void setDateTag(String text) {
        mTlvDate.setDate(text);
    }

    @Override
    public void refreshView() {
        // Rebuilds the wheel's labels on each refresh; the list stays empty when the presenter or
        // its work is null, otherwise it holds one "第n页" entry per page.
        mWheelPicker = (WheelPicker) mView.findViewById(R.id.wheelpicker);
        List<String> mList = new ArrayList<>();
        if (mPresenter != null && mPresenter.getWork() != null) {
            for (int i = 0; i < mPresenter.getWork().getPages().size(); i++) {
                mList.add("第" + (i + 1) + "页");
            }
        }
        mWheelPicker.setData(mList);

        Payload payload = data.getList();
        //渲染图片
        int width = UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.timeline_width) - ResourceUtils.getDimen(R.dimen.page_item_padding_end);
        int height = (int) Math.ceil(width / payload.getScale());
        // Page number shown is the layout position minus one.
        mTvPageIndex.setText(String.format(ResourceUtils.getString(R.string.page_index),(getLayoutPosition() - 1)));

        //赋值位置信息
        for (CompositePicture picture : payload.getPicture()) {
            for (CompositePicture p : data.getPayload().getPicture()) {
                if (picture.getImage().equals(p.getImage())) {
                    picture.getPicture().setTransform(p.getPicture().getTransform());
                }
            }
        }

        RenderingEngine engine = new RenderingEngine();
        engine.draw(mFlContent,new int[]{width,height}, payload,mPhotoEditProxy);

        // Posted so the check runs after the item is laid out. The popup opens by itself only
        // while the flag is still at its default true, the work has exactly one page and its id is
        // above 0. Clearing the flag afterwards stops it from ever opening by itself again.
        mIvMore.post(new Runnable() {
            @Override
            public void run() {
                if (SPClient.getBoolean("AUTO_SHOW_PAGE_MENU", true) &&
                        mPresenter.getWork().getPages().size() == 1 &&
                        mPresenter.getWork().getId() > 0) {
                    mPopupMenuView.show(mIvMore);
                    SPClient.putBoolean("AUTO_SHOW_PAGE_MENU", false);
                }
            }
        });
    }
}
