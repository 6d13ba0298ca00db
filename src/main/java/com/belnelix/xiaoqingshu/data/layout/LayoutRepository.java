package com.belnelix.xiaoqingshu.data.layout;

import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
