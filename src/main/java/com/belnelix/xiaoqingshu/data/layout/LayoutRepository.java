package com.belnelix.xiaoqingshu.data.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lays out covers and pages with the layout script (tom-go.js) that the splash screen downloads:
 * the request goes to one of its functions as JSON and the Layout comes back as JSON.
 */
public class LayoutRepository {
    private static LayoutRepository sInstance;

    public static synchronized LayoutRepository getInstance() {
        if (sInstance == null) {
            sInstance = new LayoutRepository();
        }
        return sInstance;
    }

    /**
     * The saved pages' layouts again, one per page and in page order (see restoreLayoutAll).
     */
    public Observable<List<Layout>> restoreLayouts(final List<Page> pages) {
        return Observable.fromCallable(new Callable<List<Layout>>() {
            @Override
            public List<Layout> call() throws Exception {
                JSONArray param = new JSONArray();
                for (Page page : pages) {
                    JSONObject item = new JSONObject();
                    item.put("request", new TomgoRequestParams(page));
                    item.put("layoutId", page.getLayoutId());
                    param.add(item);
                }
                return restoreLayoutAll(param.toJSONString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For a JSON array of {request, layoutId}: the layout the script makes for each request with
     * that id, or its first one when the id is gone.
     */
    public List<Layout> restoreLayoutAll(String json) throws Exception {
        List<Layout> result = new ArrayList<>();
        JSONArray items = JSON.parseArray(json);
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            List<Layout> layouts = JSON.parseArray(runScript("createLayouts", item.getJSONObject("request").toJSONString()), Layout.class);
            Layout found = layouts.get(0);
            for (Layout layout : layouts) {
                if (layout.getId().equals(item.getString("layoutId"))) {
                    found = layout;
                }
            }
            result.add(found);
        }
        return result;
    }

    /**
     * The prologue laid out as a text-only page.
     */
    public Observable<Layout> createPrologue(final Prologue prologue) {
        return Observable.fromCallable(new Callable<Layout>() {
            @Override
            public Layout call() throws Exception {
                JSONObject request = new JSONObject();
                request.put("text", prologue.getContent());
                request.put("lineNumber", prologue.getLineNumber());
                return JSON.parseObject(runScript("createLayout", request.toJSONString()), Layout.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The cover layout named by cover.layout (or its label), filled with the cover's picture,
     * titles, author and date.
     */
    public Observable<Layout> createCover(final CoverLite cover) {
        return Observable.fromCallable(new Callable<Layout>() {
            @Override
            public Layout call() throws Exception {
                return JSON.parseObject(runScript("createCover", JSON.toJSONString(cover)), Layout.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private String runScript(String function, String json) throws Exception {
        File script = new File(FilePathUtils.getJsFilePath(), "tom-go.js");
        V8 runtime = V8.createV8Runtime();
        runtime.executeScript(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
        return runtime.executeStringFunction(function, new V8Array(runtime).push(json));
    }
}
