package com.belnelix.xiaoqingshu.data.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Effect;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Font;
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
import io.reactivex.functions.Function;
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
                // One {request, layoutId} entry per page, in page order; restoreLayoutAll answers
                // in that same order. No pages give an empty list.
                JSONArray param = new JSONArray();
                for (Page page : pages) {
                    JSONObject item = new JSONObject();
                    item.put("request", new TomgoRequestParams(page));
                    item.put("layoutId", page.getLayoutId());
                    param.add(item);
                }
                // All pages are laid out inside this one io call, each with its own script run.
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
            // Each item loads the script afresh in a new runtime, so the cost grows with the
            // number of pages.
            List<Layout> layouts = JSON.parseArray(runScript("createLayouts", item.getJSONObject("request").toJSONString()), Layout.class);
            result.add(withId(layouts, item.getString("layoutId")));
        }
        return result;
    }

    /**
     * The prologue laid out as a text-only page.
     */
    public Observable<Layout> createPrologue(final Prologue prologue) {
        // The script gets only the prologue's text and line count.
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

    /**
     * The layouts the script offers for a page's photos and text, the best first.
     */
    public Observable<List<Layout>> createLayouts(final TomgoRequestParams params, String layoutId) {
        return Observable.fromCallable(new Callable<List<Layout>>() {
            @Override
            public List<Layout> call() throws Exception {
                return JSON.parseArray(runScript("createLayouts", JSON.toJSONString(params)), Layout.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Layout> createLayout(final TomgoRequestParams params) {
        return Observable.fromCallable(new Callable<Layout>() {
            @Override
            public Layout call() throws Exception {
                return JSON.parseObject(runScript("createLayout", JSON.toJSONString(params)), Layout.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The page's layout again: the script's layout with that id, or its first one.
     */
    public Observable<Layout> restoreLayout(TomgoRequestParams params, final String layoutId) {
        return createLayouts(params, layoutId).map(new Function<List<Layout>, Layout>() {
            @Override
            public Layout apply(List<Layout> layouts) {
                return withId(layouts, layoutId);
            }
        });
    }

    /**
     * A null layoutId matches nothing and gives the first layout. An empty list throws
     * IndexOutOfBoundsException, which the Observable delivers as an error.
     */
    private static Layout withId(List<Layout> layouts, String layoutId) {
        for (Layout layout : layouts) {
            if (layout.getId().equals(layoutId)) {
                return layout;
            }
        }
        return layouts.get(0);
    }

    /**
     * A page's text box as the layout script sets it (font, line height and box in layout
     * pixels); measuring a text in it gives its number of lines.
     */
    public Observable<Text> getTextConfig() {
        Text text = new Text();
        text.setId(-1);
        Font font = new Font();
        font.setFamily("DejaVuSans");
        font.setSize(36);
        font.setLineHeight(TEXT_LINE_HEIGHT);
        text.setFont(font);
        Effect effect = new Effect();
        effect.setAlign(1);
        text.setEffect(effect);
        text.setColor("#333333");
        // 730 wide and 1080 tall in layout pixels; at 56 per line the box holds 19 lines (19 × 56
        // = 1064).
        text.setSize(new int[]{730, TEXT_BOX_HEIGHT});
        return Observable.just(text);
    }

    /**
     * Whether a photo still fits on the page beside its text: the text may take up to two thirds
     * of the page's box.
     */
    public Observable<Boolean> textToImageOK(Page page) {
        // Integer math: 1080 × 2 / 3 = 720, so 12 lines (672) fit and 13 lines (728) do not. Zero
        // lines is always true.
        return Observable.just(page.getLineNumber() * TEXT_LINE_HEIGHT <= TEXT_BOX_HEIGHT * 2 / 3);
    }

    /**
     * Shared by getTextConfig and textToImageOK, so changing one keeps both in step.
     */
    private static final int TEXT_LINE_HEIGHT = 56;
    private static final int TEXT_BOX_HEIGHT = 1080;

    private String runScript(String function, String json) throws Exception {
        File script = new File(FilePathUtils.getJsFilePath(), "tom-go.js");
        // A fresh runtime per call: a J2V8 runtime is tied to the thread that made it, and each
        // call runs on its own io thread. A missing script file surfaces as an IOException.
        V8 runtime = V8.createV8Runtime();
        try {
            runtime.executeScript(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
            // args is released before the runtime; a handle still open when the runtime is
            // released would be reported as leaked.
            V8Array args = new V8Array(runtime).push(json);
            try {
                // The named function must exist in the script and return a string.
                return runtime.executeStringFunction(function, args);
            } finally {
                args.release();
            }
        } finally {
            runtime.release();
        }
    }
}
