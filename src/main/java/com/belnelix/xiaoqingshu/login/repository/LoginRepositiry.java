/*
 * Both login calls share one path. Each builds a JSON body with fastjson, and postLogin posts it
 * to its endpoint, parses the HttpResult envelope with Gson through JsonConvert, and maps it with
 * HttpResultFunction to the BelnelixUserInfo that callers subscribe to.
 */
package com.belnelix.xiaoqingshu.login.repository;

import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * 登录仓库：账号密码登录和微信登录，成功后服务器通过 cookie 下发 token
 */
public class LoginRepositiry {

    public Observable<BelnelixUserInfo> login(String account, String password) {
        JSONObject object = new JSONObject();
        object.put("account", account);
        object.put("password", password);
        return postLogin("https://agent.service.example/user/v3/login", object.toJSONString());
    }

    public Observable<BelnelixUserInfo> loginByWechat(String code) {
        JSONObject object = new JSONObject();
        object.put("code", code);
        return postLogin("https://agent.service.example/user/v3/login/weixin", object.toJSONString());
    }

    private Observable<BelnelixUserInfo> postLogin(String url, String json) {
        // JsonConvert must be an anonymous subclass here, because it reads the type argument from
        // its generic superclass. A plain instance would have Object as its superclass, and the
        // cast to ParameterizedType would fail.
        return OkGoClient.<HttpResult<BelnelixUserInfo>>postRequest(url, json)
                .converter(new JsonConvert<HttpResult<BelnelixUserInfo>>() {})
                .adapt(new ObservableBody<HttpResult<BelnelixUserInfo>>())
                .map(new HttpResultFunction<BelnelixUserInfo>());
    }
}
