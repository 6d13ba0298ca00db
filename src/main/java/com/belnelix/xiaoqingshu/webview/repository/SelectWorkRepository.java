package com.belnelix.xiaoqingshu.webview.repository;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class SelectWorkRepository {

    /**
     * A time of 0 means a first load, which requests and falls back to the per-token cache if the
     * request fails; later pages always go to the network.
     */
    public Observable<WorkList> loadMyBooks(int time) {
        GetRequest request = OkGoClient.getRequest("http://agent.service.example/work/v4/work/",
                new QueryParameter("lastUpdateAt", time));
        if (time == 0) {
            // The cache key includes the login token, so each account gets its own cached first
            // page.
            request.cacheKey("myworks_" + SPClient.getString("token", "")).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        }
        // HttpResultFunction unwraps the HttpResult envelope into the bare WorkList.
        return ((Observable<HttpResult<WorkList>>) request
                .converter(new JsonConvert<HttpResult<WorkList>>() {
                })
                .adapt(new ObservableBody<HttpResult<WorkList>>()))
                .map(new HttpResultFunction<WorkList>());
    }

}
