/*
 * Fetches one user's BelnelixUserInfo as an Observable, unwrapping the JSON HttpResult envelope
 * into its payload through HttpResultFunction.
 */
package com.belnelix.xiaoqingshu.message.repository;

import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class OtherUserInfoRepository {

    public Observable<BelnelixUserInfo> getBelnelixUserInfo(String userId) {

        // The user id is appended to the path as-is, so a null id becomes the text null. The three
        // query parameters are sent with empty values.
        return OkGoClient.getRequest("http://agent.app.example/user/v3/user/" + userId
                ,new QueryParameter("third-part","")
                ,new QueryParameter("mobile","")
                ,new QueryParameter("vip","")
        )
                .converter(new JsonConvert<HttpResult<BelnelixUserInfo>>(){})
                .adapt(new ObservableBody<HttpResult<BelnelixUserInfo>>())
                .map(new HttpResultFunction<BelnelixUserInfo>());
    }
}
