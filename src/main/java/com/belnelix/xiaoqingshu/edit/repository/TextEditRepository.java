/*
 * Saves a work by PUTting the whole WorkInfo as JSON to the work endpoint named by its id, then
 * emits the WorkInfo unwrapped from the server's HttpResult. The id must be set, because it forms
 * the last path segment.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.google.gson.Gson;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class TextEditRepository {

    public Observable<WorkInfo> syncPrologue(WorkInfo worksParameter) {
        return OkGoClient.<HttpResult<WorkInfo>>putRequest("http://agent.bookapp.example/work/v4/work/" + worksParameter.getId(),
                        new Gson().toJson(worksParameter))
                .converter(new JsonConvert<HttpResult<WorkInfo>>(){})
                .adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }
}
