package com.belnelix.xiaoqingshu.setting.repository;

import com.belnelix.xiaoqingshu.http.BooleanFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.bean.CheckVerificationCodeRequest;
import com.google.gson.Gson;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * Sends a verification code with a PUT request to the endpoint for the user's id.
 */
public class ValidateCodeRepository {

    public Observable<Boolean> validateCode(BelnelixUserInfo info, String code) {
        // The user id goes into the path, taken from info.getUser().getBelnelix(). The body is the
        // code as JSON, and BooleanFunction turns the HttpResult into a Boolean.
        return OkGoClient
                .putRequest("http://agent.service.example/user/v3/mobile/" + info.getUser().getBelnelix().getId(),
                        new Gson().toJson(new CheckVerificationCodeRequest(code)))
                .converter(new JsonConvert<HttpResult<Boolean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(new BooleanFunction<>());
    }
}
