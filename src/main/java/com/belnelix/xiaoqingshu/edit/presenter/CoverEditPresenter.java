/*
 * Mediates cover editing between a view and the Work being edited. setData stores the work and its
 * Cover template, and the later getters and setters read or write the work's CoverLite, so setData
 * must come first. editFinish saves only a cover that satisfies the template's rule.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.cover.CoverRule;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.contract.CoverEditContract;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;

import io.reactivex.functions.Consumer;

import java.util.Date;

public class CoverEditPresenter implements CoverEditContract.Presenter {

    private Cover mCover;
    private CoverEditContract.View mView;
    private LayoutRepository mLayoutRepository;
    private Work mWork;

    public CoverEditPresenter(CoverEditContract.View view) {
        mView = view;
        mLayoutRepository = LayoutRepository.getInstance();
    }

    /**
     * The view is filled only after the repository's createCover emits; the emitted Layout itself
     * is not passed to the view. An error goes to ThrowableConsumer with a failure message
     * instead.
     */
    @Override
    public void setData(Work work, final Cover cover) {
        mWork = work;
        mCover = cover;
        final CoverLite coverLite = mWork.getCover();
        mLayoutRepository.createCover(coverLite)
                .subscribe(new Consumer<Layout>() {
                    @Override
                    public void accept(Layout layout) throws Exception {
                        mView.fullData(coverLite, mCover);
                    }
                }, new ThrowableConsumer("获取封面尺寸失败"));
    }

    @Override
    public CoverLite getCoverLite() {
        return mWork.getCover();
    }

    @Override
    public CoverRule getCoverRule() {
        return mCover.getRule();
    }

    @Override
    public void setCoverPhoto(String photo) {
        mWork.getCover().setCover(photo);
    }

    @Override
    public void setDate(Date date) {
         mWork.getCover().setDate(date);
    }

    /**
     * An incomplete cover leaves the work unsaved and only asks the view to show a tip.
     */
    @Override
    public void editFinish() {
        if(mWork.getCover().isComplete(mCover.getRule())) {
            mView.onSaveCoverSuccess(mWork);
        } else {
            mView.showTip();
        }
    }

    @Override
    public void startSelectCover() {
        // The picker gets every photo used in the work plus the current cover photo.
        mView.gotoSelectCoverPhoto(mWork.getAllUsedPhotos(), mWork.getCover().getCover());
    }

}
