/*
 * Backs the web page screen with two flows. pay turns a JSON payment request into a WeChat PayReq
 * and hands it to the WeChat app. checkData first reads the user and checks for a bound mobile
 * number, and sends the user to phone binding if none is found. Otherwise it loads the first page
 * of works and either shows a no-works dialog or opens the work picker, passing on the same
 * product and minimum.
 */
package com.belnelix.xiaoqingshu.webview.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.bean.WXPayRequest;
import com.belnelix.xiaoqingshu.webview.contract.WebViewContract;
import com.belnelix.xiaoqingshu.webview.repository.SelectWorkRepository;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class WebViewPresenter implements WebViewContract.Presenter{

    private WebViewContract.View mView;
    private SelectWorkRepository mSelectWorkRepository;

    public WebViewPresenter(WebViewContract.View view){
        mView = view;
        mSelectWorkRepository = new SelectWorkRepository();
    }

    @Override
    public void pay(Context context, String params) {
        // params must be JSON whose fields match WXPayRequest; malformed JSON makes Gson throw
        // before any request is built.
        WXPayRequest request = new Gson()
                .fromJson(params,WXPayRequest.class);
        // Each PayReq field is copied one to one from the parsed request, with no checks or
        // changes.
        PayReq req = new PayReq();
        req.appId = request.getAppid();
        req.partnerId = request.getPartnerid();
        req.prepayId = request.getPrepayid();
        req.nonceStr = request.getNoncestr();
        req.timeStamp = request.getTimestamp();
        req.packageValue = request.getPackage();
        req.sign = request.getSign();

        // The API object is created and registered on every call, before sendReq. sendReq's result
        // only tells whether the request was handed to WeChat, not whether payment succeeded, and
        // here it is only logged.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean result = msgApi.sendReq(req);
        if (result) {
            Logger.d("拉起微信支付成功");
        }else{
            Logger.d("拉起微信支付失败");
        }
    }

    @Override
    public void checkData(final String product, final int minPage) {
        UserReopository.getInstance()
                .getUser()
                .map(new Function<BelnelixUserInfo, Boolean>() {
                    @Override
                    public Boolean apply(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        // A user counts as bound only when the mobile wrapper exists and its
                        // number is non-empty; a null wrapper gives false instead of throwing.
                        return belnelixUserInfo.getMobile()!=null && !TextUtils.isEmpty(belnelixUserInfo.getMobile().getMobile());
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // The work list is loaded only after the phone check passes, so an unbound
                        // user never reaches the picker.
                        if(result){
                            checkWorkList(product,minPage);
                        }else {
                            mView.gotoBindPhone();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the user sees a toast and no navigation happens.
                        throwable.printStackTrace();
                        UIUtils.showToast("检查手机号绑定错误");
                    }
                });
    }

    private void checkWorkList(final String product, final int minPage){
        mSelectWorkRepository.loadMyBooks(0).subscribe(new Consumer<WorkList>() {
            @Override
            public void accept(@NonNull WorkList list) throws Exception {
                // Cursor 0 asks for the first page. Only its emptiness matters here: the items are
                // not kept, and the picker screen loads its own list.
                if(Format.isEmpty(list.getItems())){
                    mView.showMessageDialog(ResourceUtils.getString(R.string.you_have_no_works));
                }else {
                    mView.gotoSelectWork(product,minPage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A load failure ends with a toast and leaves the user on the current screen.
                throwable.printStackTrace();
                UIUtils.showToast("检查小情书列表错误");
            }
        });
    }
}
