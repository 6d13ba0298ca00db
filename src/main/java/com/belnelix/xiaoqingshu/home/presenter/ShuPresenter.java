/*
 * Loads the product list for the home screen and opens a product's page, optionally tied to a
 * chosen work. The work stored by setData is added to the product link in onSelectProduct as a
 * confirm parameter, so setData must be called before the selection for the link to carry it.
 */
package com.belnelix.xiaoqingshu.home.presenter;

import android.net.Uri;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.ProductList;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.contract.ShuContract;
import com.belnelix.xiaoqingshu.home.repository.ShuRepository;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.Format;

import io.reactivex.functions.Consumer;

public class ShuPresenter implements ShuContract.Presenter {
    private ShuContract.View mView;
    private ShuRepository mShuRepository;
    private UserReopository mUserReopository;
    /**
     * Work the products are chosen for, or null when none was set; only onSelectProduct reads it.
     */
    private WorkInfo mWorkInfo;

    public ShuPresenter(ShuContract.View view) {
        this.mView = view;
        this.mShuRepository = new ShuRepository();
        this.mUserReopository = UserReopository.getInstance();
    }

    @Override
    public void setData(WorkInfo workInfo) {
        mWorkInfo = workInfo;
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

    //刷新当前列表
    @Override
    public void refresh() {
        mShuRepository.getProducts()
                .subscribe(new Consumer<ProductList>() {
                    @Override
                    public void accept(ProductList result) throws Exception {
                        // An empty list shows the empty view, and in either case the refresh
                        // indicator is closed afterwards.
                        if (Format.isEmpty(result.getItems()))
                            mView.showEmptyView();
                        else
                            mView.fullData(result.getItems());

                        mView.closeRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        mView.closeRefresh();
                    }
                });
    }

    @Override
    public void onSelectProduct(ProductInfo productInfo) {
        String url = productInfo.getForward();

        // Example: a forward link "p?id=3" and a work with id 42 become "p?id=3&confirm=42";
        // without a work the link is used unchanged.
        if (mWorkInfo != null) {
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("confirm", String.valueOf(mWorkInfo.getId()))
                    .build()
                    .toString();
        }
        mView.gotoProdunctDetail(url);
    }
}
