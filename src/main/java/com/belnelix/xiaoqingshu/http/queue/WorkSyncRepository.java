/*
 * Sends changes to one page of a work to the server, with one HTTP call per method. Adding uses
 * POST, saving uses PUT and deleting uses DELETE, each addressed by work id and page id. Add and
 * save send the page as a JSON body. All three parse the reply as HttpResult<WorkInfo> and map it
 * to a WorkInfo through HttpResultFunction, handing it back as an Observable.
 */
package com.belnelix.xiaoqingshu.http.queue;

import android.net.Uri;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.google.gson.Gson;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class WorkSyncRepository {
    private static WorkSyncRepository instance;

    private WorkSyncRepository() {
    }

    /**
     * Created lazily on the first call; the class keeps no per-request state, so one instance
     * serves every caller.
     */
    public static WorkSyncRepository getInstance() {
        if (instance == null) {
            synchronized (WorkSyncRepository.class) {
                if (instance == null) {
                    instance = new WorkSyncRepository();
                }
            }
        }
        return instance;
    }

    public Observable<WorkInfo> addPageToService(int workId, Page page, String suffixPageId) {
        // Builds the path from ids, e.g. workId 12 and page id 7 give ".../work/12/page/7".
        Uri uri = Uri.parse("http://agent.example/work/v4.1/work/" + workId + "/page/" + page.getId());

        // The query parameter is added only when suffixPageId is non-empty, giving
        // ".../page/7?suffixPageId=5"; Uri.Builder encodes the value.
        if (!TextUtils.isEmpty(suffixPageId)) {
            uri = uri.buildUpon().appendQueryParameter("suffixPageId", suffixPageId).build();
        }

        PostRequest<HttpResult<WorkInfo>> request = OkGoClient
                .postRequest(uri.toString(), new Gson().toJson(page))
                .converter(new JsonConvert<HttpResult<WorkInfo>>() {
                });

        return request.adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }

    public Observable<WorkInfo> savePageToService(int workId, Page page) {
        // Same address as the add call but without the suffix parameter, sent as PUT with the page
        // as JSON.
        String url = "http://agent.example/work/v4.1/work/" + workId + "/page/" + page.getId();

        PutRequest<HttpResult<WorkInfo>> request = OkGoClient
                .putRequest(url, new Gson().toJson(page))
                .converter(new JsonConvert<HttpResult<WorkInfo>>() {
                });

        return request.adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }

    public Observable<WorkInfo> deletePageToService(int workId, Page page) {
        // Uses the v4 path, while add and save use v4.1; no request body is sent.
        String url = "http://agent.example/work/v4/work/" + workId + "/page/" + page.getId();

        DeleteRequest<HttpResult<WorkInfo>> request = OkGoClient
                .deleteRequest(url)
                .converter(new JsonConvert<HttpResult<WorkInfo>>() {
                });

        return request.adapt(new ObservableBody<HttpResult<WorkInfo>>())
                .map(new HttpResultFunction<WorkInfo>());
    }
}
