package com.belnelix.xiaoqingshu.home.model;

import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * The user's works, a page at a time.
 */
public class WorkRepository {

    /**
     * cursor is the lastUpdateAt of the page wanted, 0 for the first page.
     */
    public Observable<WorkList> getWorks(int cursor) {
        // The trailing {} makes an anonymous JsonConvert subclass, so the full generic type
        // survives erasure. HttpResultFunction then unwraps the envelope into its WorkList.
        return OkGoClient.<HttpResult<WorkList>>getRequest("https://agent.service.example/work/v4/work/", new QueryParameter("lastUpdateAt", cursor))
                .converter(new JsonConvert<HttpResult<WorkList>>() {
                })
                .adapt(new ObservableBody<HttpResult<WorkList>>())
                .map(new HttpResultFunction<WorkList>());
    }
}
