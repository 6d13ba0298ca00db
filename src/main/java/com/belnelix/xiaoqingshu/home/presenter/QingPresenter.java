/*
 * Drives the home list of the user's works: it reads two locally stored works (course and model),
 * then loads the server list page by page and hands each batch, with one cover layout per work, to
 * the view. loadCourseWork starts a fixed chain of course lookup, then model lookup, then refresh,
 * and each step moves on whether it succeeds or fails. The two local works are kept in
 * mDefaultWorks and appended only to the page whose cursor is 0, which marks the end of the list.
 * loadMore continues from the cursor saved in mLastId.
 */
package com.belnelix.xiaoqingshu.home.presenter;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.data.work.WorkLocalDataSource;
import com.belnelix.xiaoqingshu.data.work.WorkRepository;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.home.contract.QingContract;
import com.belnelix.xiaoqingshu.home.repository.QingRepository;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.Format;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class QingPresenter implements QingContract.Presenter {

    private QingContract.View mView;
    private QingRepository mRepository;
    private WorkRepository mWorkRepository;
    private UserReopository mUserReopository;
    /**
     * Cursor for the next page, taken from the last response that had one; loadMore treats zero or
     * below as nothing left to load.
     */
    private int mLastId;
    /**
     * Local works shown after the server's works; cleared at the start of loadCourseWork and
     * filled by it and loadModelWork before refresh runs.
     */
    private List<WorkInfo> mDefaultWorks;

    public QingPresenter(QingContract.View view) {
        this.mView = view;
        mDefaultWorks = new ArrayList<>();
        mRepository = new QingRepository();
        mWorkRepository = WorkRepository.getInstance();
        mUserReopository = UserReopository.getInstance();
    }

    //加载用户信息
    @Override
    public void loadUserInfo() {
        // A failure only prints the stack trace, so the toolbar keeps whatever it showed before.
        mUserReopository.getUser()
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo client) throws Exception {
                        mView.fullToolbar(client);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void loadCourseWork() {
        // Cleared first so that calling loadCourseWork again does not add the same local works
        // twice.
        mDefaultWorks.clear();
        mWorkRepository.existWork(WorkLocalDataSource.COURSE_WORK_ID)
                .flatMap(new Function<Boolean, ObservableSource<Work>>() {
                    @Override
                    public ObservableSource<Work> apply(Boolean exist) throws Exception {
                        if (exist) return mWorkRepository.getWork(WorkLocalDataSource.COURSE_WORK_ID);
                        // Emitting a blank Work instead of nothing keeps the subscriber running,
                        // so the chain still reaches loadModelWork when the course work is absent.
                        return Observable.just(new Work());
                    }
                })
                .subscribe(new Consumer<Work>() {
                    @Override
                    public void accept(Work work) throws Exception {
                        // Only a work carrying the course id is added, and its totalPages is set
                        // from the size of the page list held by the local copy.
                        if (work.getId() == WorkLocalDataSource.COURSE_WORK_ID) {
                            work.setTotalPages(work.getPages().size());
                            mDefaultWorks.add(work);
                        }
                        loadModelWork();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error here must not stop the chain, so the model work is still tried.
                        loadModelWork();
                    }
                });
    }

    /**
     * Follows the same steps as loadCourseWork for the model work, but ends by calling refresh.
     */
    private void loadModelWork() {
        mWorkRepository.existWork(WorkLocalDataSource.MODEL_WORK_ID)
                .flatMap(new Function<Boolean, ObservableSource<Work>>() {
                    @Override
                    public ObservableSource<Work> apply(Boolean exist) throws Exception {
                        if (exist) return mWorkRepository.getWork(WorkLocalDataSource.MODEL_WORK_ID);
                        return Observable.just(new Work());
                    }
                })
                .subscribe(new Consumer<Work>() {
                    @Override
                    public void accept(Work work) throws Exception {
                        if (work.getId() == WorkLocalDataSource.MODEL_WORK_ID) {
                            work.setTotalPages(work.getPages().size());
                            mDefaultWorks.add(work);
                        }
                        refresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // refresh still runs on error, so the list loads even without the model
                        // work.
                        refresh();
                    }
                });
    }

    //刷新当前列表
    @Override
    public void refresh() {
        // Cursor 0 asks for the first page.
        mRepository.loadMyBooks(0)
                .subscribe(new Consumer<WorkList>() {
                    @Override
                    public void accept(WorkList response) throws Exception {
                        // The preference records whether the server itself returned any works; it
                        // is written before the local works are appended, so they never count.
                        if (response.getItems().size() > 0) {
                            SPClient.putBoolean("not_null_work", true);
                        } else {
                            SPClient.putBoolean("not_null_work", false);
                        }
                        // Example: a last page with 3 server works and 2 local works gives 5
                        // items, so the view receives 5 works and 5 covers.
                        if (response.getCursor() == 0) {//已到末尾,追加默认作品
                            response.getItems().addAll(mDefaultWorks);
                        }

                        if (Format.isEmpty(response.getItems()))
                            mView.showEmptyView();
                        else
                            newLayouts(response.getItems());

                        // A non-zero cursor is kept for loadMore, while zero tells the view there
                        // is nothing more to load.
                        if (response.getCursor() != 0) {//游标,为0是结束
                            mLastId = response.getCursor();
                        } else {
                            mView.loadMoreEnd();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        // On failure the refresh indicator is closed here.
                        mView.closeRefresh();
                    }
                });
    }

    //加载更多
    @Override
    public void loadMore() {
        // Zero means no cursor has been saved, so there is no next page to request.
        if (mLastId <= 0) {
            mView.loadMoreEnd();
            return;
        }
        mRepository.loadMyBooks(mLastId)
                .subscribe(new Consumer<WorkList>() {
                    @Override
                    public void accept(WorkList response) throws Exception {
                        // Same rule as refresh: the page with cursor 0 is the last one, so the
                        // local works go at its end and loading more is stopped.
                        if (response.getCursor() == 0) {//已到末尾,追加默认作品
                            response.getItems().addAll(mDefaultWorks);
                            addLayouts(response.getItems());
                            mView.loadMoreEnd();
                        } else {
                            mLastId = response.getCursor();
                            addLayouts(response.getItems());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        // The view is told the page failed, and mLastId is kept, so the same page
                        // can be requested again.
                        mView.loadMoreFail();
                    }
                });
    }

    /**
     * Replaces the view's list: covers are built first and passed with the works through fullData,
     * matched by index.
     */
    private void newLayouts(final List<WorkInfo> workInfos) {
        getCoverLayouts(workInfos)
                .subscribe(new Consumer<List<Layout>>() {
                    @Override
                    public void accept(List<Layout> covers) throws Exception {
                        mView.fullData(workInfos, covers);
                    }
                }, new ThrowableConsumer("创建作品封面失败"));
    }

    /**
     * Works like newLayouts but appends through addData, for pages after the first.
     */
    private void addLayouts(final List<WorkInfo> workInfos) {
        getCoverLayouts(workInfos)
                .subscribe(new Consumer<List<Layout>>() {
                    @Override
                    public void accept(List<Layout> covers) throws Exception {
                        mView.addData(workInfos, covers);
                    }
                }, new ThrowableConsumer("创建作品封面失败"));
    }

    /**
     * Builds one cover Layout per work, in the order of the works. An empty list emits an empty list.
     */
    private Observable<List<Layout>> getCoverLayouts(List<WorkInfo> list) {
        // concatMap subscribes to one createCover at a time, which keeps covers[i] matched to
        // works[i]; any createCover error ends the whole list with an error, which the caller's
        // ThrowableConsumer receives.
        return Observable.fromIterable(list)
                .concatMap(new Function<WorkInfo, ObservableSource<Layout>>() {
                    @Override
                    public ObservableSource<Layout> apply(WorkInfo item) throws Exception {
                        return LayoutRepository.getInstance().createCover(item.getCover());
                    }
                })
                .toList()
                .toObservable();
    }
}
