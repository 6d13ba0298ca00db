/*
 * Builds the request that loads the boot configuration as an RxJava Observable. The OkGoClient GET
 * request is given a JsonConvert that parses the body into HttpResult<BootInfo>, ObservableBody
 * emits that parsed body, and HttpResultFunction maps the wrapper down to BootInfo for callers.
 */
package com.belnelix.xiaoqingshu.splash.respository;

import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.splash.bean.BootInfo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * 启动仓库
 */

public class SplashRepository {

    public Observable<BootInfo> getBootInfo() {
        // The trailing braces create an anonymous subclass, which keeps the full generic type
        // HttpResult<BootInfo> in its superclass signature where reflection can read it despite
        // erasure.
        return ((GetRequest<HttpResult<BootInfo>>) OkGoClient.getRequest("https://api.example/sys/v4/boot-v2?rongCloud="))
                .converter(new JsonConvert<HttpResult<BootInfo>>(){})
                .adapt(new ObservableBody<HttpResult<BootInfo>>())
                .map(new HttpResultFunction<BootInfo>());
    }
}
