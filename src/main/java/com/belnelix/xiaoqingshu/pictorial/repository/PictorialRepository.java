/*
 * Sends the pre-order request. It posts the URL list as a JSON array with the product id as a
 * query parameter, converts the reply through PreOrderConvert, and returns the result as an
 * Observable of String.
 */
package com.belnelix.xiaoqingshu.pictorial.repository;

import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.google.gson.Gson;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.util.List;

public class PictorialRepository {
    private static final String PRE_ORDER_URL = "http://agent.shop.example/mall/v3.2/order";

    public Observable<String> preOrder(List<String> urls, String productId) {
        // urls.get(0) is taken as the cover, which matches getPhotoUrls putting the cover first;
        // an empty list throws here.
        return (Observable<String>) ((PostRequest) OkGoClient.postRequest(PRE_ORDER_URL, new Gson().toJson(urls), new QueryParameter("product", productId)).converter(new PreOrderConvert(urls.get(0)) {})).adapt(new ObservableBody<String>());
    }
}
