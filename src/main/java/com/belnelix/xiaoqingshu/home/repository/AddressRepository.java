/*
 * Reads a JSON file from the app's assets and turns its array of provinces into ProvinceBean
 * objects with Gson. getJson yields the raw text, and parseData takes that text.
 */
package com.belnelix.xiaoqingshu.home.repository;

import android.content.res.AssetManager;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.home.bean.ProvinceBean;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class AddressRepository {
    public Observable<String> getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager manager = LoveBookApplicationContext.getContext().getAssets();
            // The file is read right here on the calling thread, and subscribeOn below only moves
            // the emission of the finished string. Lines are joined without separators, and an
            // IOException leaves whatever was read so far, possibly nothing.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    manager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Observable.just(stringBuilder.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            // Any failure, such as text that is not a JSON array or an element that is not an
            // object, ends the loop and returns the provinces parsed up to that point.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
