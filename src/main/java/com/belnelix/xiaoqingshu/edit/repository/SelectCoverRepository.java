/*
 * Backs cover selection: it fetches the cover catalogue, asks LayoutRepository for a default
 * layout for a chosen cover, and creates or updates a work on the server. Each HTTP call parses
 * the JSON body into an HttpResult, adapts the request to an Observable of that body and unwraps
 * the result with HttpResultFunction, so subscribers get only the payload.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.google.gson.Gson;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.util.List;

public class SelectCoverRepository {

    private LayoutRepository mLayoutRepository = LayoutRepository.getInstance();

    /**
     * Delegates to the shared LayoutRepository singleton without any local processing.
     */
    public Observable<Layout> getDefaultCoverLayout(CoverLite cover) {
        return mLayoutRepository.createCover(cover);
    }


    public Observable<List<Cover>> getCovers() {
        return OkGoClient.<HttpResult<List<Cover>>>getRequest("http://agent.bookapp.example/mall/v4.2/cover")
                .converter(new JsonConvert<HttpResult<List<Cover>>>() {})
                .adapt(new ObservableBody<HttpResult<List<Cover>>>())
                .map(new HttpResultFunction<List<Cover>>());

    }

    /**
     * POSTs the full WorkInfo serialized by Gson and emits the WorkInfo the server returns.
     */
    public Observable<WorkInfo> newWork(WorkInfo worksParameter) {
        return OkGoClient.<HttpResult<WorkInfo>>postRequest("http://agent.bookapp.example/work/v4/work/",
                        new Gson().toJson(worksParameter))
                .converter(new JsonConvert<HttpResult<WorkInfo>>() {})
                .adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }

    public Observable<WorkInfo> syncCover(WorkInfo worksParameter) {
        // getId() must be set, since it becomes the last path segment of the PUT URL.
        return OkGoClient.<HttpResult<WorkInfo>>putRequest("http://agent.bookapp.example/work/v4/work/" + worksParameter.getId(),
                        new Gson().toJson(worksParameter))
                .converter(new JsonConvert<HttpResult<WorkInfo>>() {})
                .adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }

}
