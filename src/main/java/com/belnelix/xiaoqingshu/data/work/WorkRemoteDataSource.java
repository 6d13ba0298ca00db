/*
 * Reads and deletes one work on the server, appending its id to a single base address. Neither
 * call sets a scheduler, so the caller picks the threads.
 */
package com.belnelix.xiaoqingshu.data.work;

import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.http.BooleanFunction;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * 服务端作品数据源
 */
public class WorkRemoteDataSource {
    /**
     * The trailing slash lets the id be appended directly: WORK_URL + 42 ends in /work/42.
     */
    private static final String WORK_URL = "http://agent.service.example/work/v4/work/";

    /**
     * The work with all its pages.
     */
    public Observable<Work> getWork(int workId) {
        // The map turns the HttpResult<Work> wrapper into the Work itself.
        return OkGoClient.<HttpResult<Work>>getRequest(WORK_URL + workId)
                .converter(new JsonConvert<HttpResult<Work>>() {
                })
                .adapt(new ObservableBody<HttpResult<Work>>())
                .map(new HttpResultFunction<Work>());
    }

    public Observable<Boolean> deleteWork(int workId) {
        // This uses the same address as getWork but sends DELETE, and the answer is mapped to a
        // Boolean.
        return OkGoClient.<HttpResult<Boolean>>deleteRequest(WORK_URL + workId)
                .converter(new JsonConvert<HttpResult<Boolean>>() {
                })
                .adapt(new ObservableBody<HttpResult<Boolean>>())
                .map(new BooleanFunction<Boolean>());
    }
}
