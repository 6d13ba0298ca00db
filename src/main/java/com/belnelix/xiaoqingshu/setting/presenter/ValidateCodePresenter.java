/*
 * Checks a verification code for the current user in three chained steps: the user is read from
 * UserReopository, the code is sent through ValidateCodeRepository with that user, and the user is
 * then refreshed with updateUser. The progress dialog opened at the start is closed by whichever
 * consumer ends the chain.
 */
package com.belnelix.xiaoqingshu.setting.presenter;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.contract.ValidateCodeContract;
import com.belnelix.xiaoqingshu.setting.repository.ValidateCodeRepository;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ValidateCodePresenter implements ValidateCodeContract.Presenter {

    private ValidateCodeContract.View mView;
    private ValidateCodeRepository mRepository;

    public ValidateCodePresenter(ValidateCodeContract.View view) {
        mView = view;
        mRepository = new ValidateCodeRepository();
    }

    @Override
    public void checkVerificationCode(final String code) {
        mView.showProgressDialog();

        // The Boolean from validateCode is not inspected; any emitted value moves on to
        // updateUser. An error in any of the three steps goes to the error consumer, which shows
        // the view's error message.
        UserReopository.getInstance()
                .getUser()
                .flatMap(new Function<BelnelixUserInfo, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        return mRepository.validateCode(belnelixUserInfo, code);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<BelnelixUserInfo>>() {
                    @Override
                    public ObservableSource<BelnelixUserInfo> apply(Boolean aBoolean) throws Exception {
                        return UserReopository.getInstance().updateUser();
                    }
                })
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        mView.dismissProgressDialog();
                        mView.onBindSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.dismissProgressDialog();
                        mView.showErrorMessage();
                    }
                });
    }
}
