/*
 * Fetches one page of the user's works from the server, sending the page cursor as the
 * lastUpdateAt query parameter, and maps the HttpResult envelope to a WorkList through
 * HttpResultFunction.
 */
package com.belnelix.xiaoqingshu.home.repository;

import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class QingRepository {

    public Observable<WorkList> loadMyBooks(int id) {
        // The empty anonymous subclass keeps the full generic type in its class signature, where
        // it can be read at runtime.
        return OkGoClient.<HttpResult<WorkList>>getRequest("https://agent.service.example/work/v4/work/", new QueryParameter("lastUpdateAt", id))
                .converter(new JsonConvert<HttpResult<WorkList>>() {
                })
                .adapt(new ObservableBody<HttpResult<WorkList>>())
                .map(new HttpResultFunction<WorkList>());
    }

}
