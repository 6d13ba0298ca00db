/*
 * Receives the WeChat payment result. It registers the app ID and hands the intent to the SDK. In
 * onResp it broadcasts the response on EventBus, sets PayResultHolder on success and reports any
 * pending order to TCAgent, then finishes in every case.
 */
package com.belnelix.xiaoqingshu.wxapi;

import android.content.Intent;

import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.bean.RequestPay;
import com.belnelix.xiaoqingshu.webview.repository.PayResultHolder;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected int bindLayout() {
        return 0;
    }

    /**
     * Order waiting to be reported; it is reported once on the next successful payment and then
     * cleared.
     */
    public static RequestPay.OrderBean orderData;

    @Override
    protected void initView() {
        hideToolbar();
    }

    @Override
    protected void initData(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Posted first so subscribers see every outcome, including failures this activity only
        // logs.
        EventBus.getDefault().post(resp);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Logger.d("支付成功 " + resp.errCode + ", " + resp.errStr);
            PayResultHolder.result = true;
            if (orderData != null) {
                // The pending order, with its items attached, is first placed and then marked
                // paid, under the account ID converted to a string.
                Order order = Order.createOrder(orderData.getOrderId() + "", orderData.getTotal(), orderData.getCurrencyType());
                for (RequestPay.OrderBean.ItemsBean item : orderData.getItems()) {
                    order.addItem(item.getItemId(), item.getCategory(), item.getUnitPrice(), item.getAmount());
                }
                TCAgent.onPlaceOrder(orderData.getAccountId() + "", order);
                TCAgent.onOrderPaySucc(orderData.getAccountId() + "", "wxPay", order);
                orderData = null;
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Logger.d("支付取消 " + resp.errCode + ", " + resp.errStr);
            UIUtils.showToast("支付取消");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Logger.d("支付失败 " + resp.errCode + ", " + resp.errStr);
        }
        finish();
    }
}
