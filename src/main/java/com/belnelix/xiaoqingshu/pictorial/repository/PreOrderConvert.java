/*
 * Extends DataStringConvert by writing the cover URL given at construction into the JSON object it
 * is handed, under the key "cover".
 */
package com.belnelix.xiaoqingshu.pictorial.repository;

import com.belnelix.xiaoqingshu.http.DataStringConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderConvert extends DataStringConvert {
    private String cover;

    public PreOrderConvert(String cover) {
        this.cover = cover;
    }

    @Override
    protected void handleJSONObject(JSONObject jsonObject) throws JSONException {
        jsonObject.put("cover", cover);
    }
}
