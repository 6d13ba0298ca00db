/*
 * Drives the work-picker list. refresh loads the first page from cursor 0, loadMore continues from
 * the cursor saved by the previous reply, and a zero cursor in a reply marks the end. setData must
 * run first so that getMinPage and print see the product and minimum. checkUploadQueue stores the
 * tapped work, and print builds the order confirmation address from that stored work, so print
 * depends on an earlier checkUploadQueue call.
 */
package com.belnelix.xiaoqingshu.webview.presenter;

import android.net.Uri;

import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.webview.contract.SelectWorkContract;
import com.belnelix.xiaoqingshu.webview.repository.SelectWorkRepository;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class SelectWorkPresenter implements SelectWorkContract.Presenter {

    private SelectWorkContract.View mView;

    private SelectWorkRepository mRepository;

    /**
     * Cursor for the next page. Only non-zero replies overwrite it, so after the end it keeps the
     * last non-zero value.
     */
    private int mLastId;

    private WorkInfo mWorkInfo;

    private String mProduct;

    private int mMinPage;

    public SelectWorkPresenter(SelectWorkContract.View view){
        mView = view;
        mRepository = new SelectWorkRepository();
    }

    @Override
    public void setData(String product,int minPage){
        mProduct = product;
        mMinPage = minPage;
    }

    @Override
    public int getMinPage() {
        return mMinPage;
    }

    public void refresh(){
        mRepository.loadMyBooks(0).subscribe(new Consumer<WorkList>() {
                    @Override
                    public void accept(@NonNull WorkList data) throws Exception {

                        // Emptiness of the items and the cursor are checked separately, so an
                        // empty reply with a zero cursor both shows the empty view and ends
                        // load-more.
                        if(Format.isEmpty(data.getItems())){
                            mView.showEmptyView();
                        }else {
                            mView.fullData(data.getItems());
                        }
                        if(data.getCursor()!=0) {
                            mLastId = data.getCursor();
                        }else {
                            mView.loadMoreEnd();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Both the error path and the completion path close the refresh indicator,
                        // since the stream ends through one of them.
                        throwable.printStackTrace();
                        mView.closeRefresh();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mView.closeRefresh();
                    }
                });
    }

    public void loadMore(){
        mRepository.loadMyBooks(mLastId).subscribe(new Consumer<WorkList>() {
            @Override
            public void accept(@NonNull WorkList data) throws Exception {

                // A zero cursor marks this page as the last: its items are still appended before
                // load-more is ended, and mLastId stays unchanged.
                if(data.getCursor()==0){
                    mView.addData(data.getItems());
                    mView.loadMoreEnd();
                }else {
                    mLastId = data.getCursor();
                    mView.addData(data.getItems());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                mView.loadMoreFail();
            }
        });
    }


    public void checkUploadQueue(WorkInfo workInfo) {
        mWorkInfo = workInfo;

        // An incomplete prologue blocks printing with a dialog asking the user to finish it first.
        if(!mWorkInfo.getPrologue().isComplete()){
            mView.showMessageDialog("请先完善序言内容,再打印");
        }

    }

    public void print(){
        int pageCount = mWorkInfo.getTotalPages();
        // Example: a work with 24 pages and id 7 for product p gives the product page address with
        // page=24, product=p and confirm=7 appended as query parameters.
        Uri uri = PrintConfigHolder.getProductHtmlUri()
                .buildUpon()
                .appendQueryParameter("page",String.valueOf(pageCount))
                .appendQueryParameter("product",mProduct)
                .appendQueryParameter("confirm",String.valueOf(mWorkInfo.getId()))
                .build();
        mView.confirmOrder(uri.toString());
    }
}
