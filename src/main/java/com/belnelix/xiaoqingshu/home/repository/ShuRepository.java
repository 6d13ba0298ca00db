/*
 * Requests the product list for the home screen, caching the response under a fixed key, and maps
 * the HttpResult envelope to a ProductList through HttpResultFunction.
 */
package com.belnelix.xiaoqingshu.home.repository;

import com.belnelix.xiaoqingshu.home.bean.ProductList;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

public class ShuRepository {
    public Observable<ProductList> getProducts() {
        // The key home_products names the cache entry that the cache mode below reads first, so it
        // must stay the same across calls for the cached list to be found.
        return OkGoClient.<HttpResult<ProductList>>getRequest("https://agent.service.example/mall/v4/product")
                .cacheKey("home_products")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST) //先使用本地缓存,再请求网络
                .converter(new JsonConvert<HttpResult<ProductList>>() {
                })
                .adapt(new ObservableBody<HttpResult<ProductList>>())
                .map(new HttpResultFunction<ProductList>());
    }
}
