/*
 * Loads the product list from the mall endpoint, unwrapping the HttpResult envelope and then the
 * ProductList wrapper, so subscribers get just the items.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.ProductList;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

public class SelectProductRepository {

    public Observable<List<ProductInfo>> getProducts() {
        return OkGoClient.<HttpResult<ProductList>>getRequest("http://agent.bookapp.example/mall/v4/product")
                .converter(new JsonConvert<HttpResult<ProductList>>() {})
                .adapt(new ObservableBody<HttpResult<ProductList>>())
                .map(new HttpResultFunction<ProductList>())
                .map(new Function<ProductList, List<ProductInfo>>() {
                    @Override
                    public List<ProductInfo> apply(@NonNull ProductList productList) throws Exception {
                        return productList.getItems();
                    }
                });
    }
}
