package scratch;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxTest {
    @Test
    public void answer() {
        Application app = RuntimeEnvironment.getApplication();
        IWXAPI api = WXAPIFactory.createWXAPI(app, null);
        System.out.println("register " + api.registerApp("YOUR_WECHAT_APP_ID"));
        PayReq req = new PayReq(); req.appId="wx"; req.partnerId="p"; req.prepayId="prepay_o1"; req.nonceStr="n"; req.timeStamp="1"; req.packageValue="Sign=WXPay"; req.sign="s";
        System.out.println("sendReq " + api.sendReq(req));
        boolean h = api.handleIntent(wechatapp.WeChatApp.payAnswer(app, "prepay_o1"), new IWXAPIEventHandler() {
            public void onReq(BaseReq r) {}
            public void onResp(BaseResp r) { System.out.println("onResp type=" + r.getType() + " err=" + r.errCode + " " + r.errStr + " " + r.getClass()); }
        });
        System.out.println("handled " + h);
    }
}
