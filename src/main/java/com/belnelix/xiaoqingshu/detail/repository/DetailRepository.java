/*
 * Builds Layout streams for the detail screen by forwarding pages, a cover, a prologue or an empty
 * text request to the shared LayoutRepository instance, then patching the results. Page-based
 * layouts get the page's photo transforms copied in through ChangeDataConsumer. Cover and prologue
 * results write the new layout id back onto the caller's object and are wrapped in a one-element
 * list. getLayouts2 first measures each page's text with a CustomTextView to set its line number,
 * then sends all pages in one batched JSON request.
 */
package com.belnelix.xiaoqingshu.detail.repository;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams;
import com.belnelix.xiaoqingshu.detail.presenter.ChangeDataConsumer;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.newedit.utils.StringUtils;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DetailRepository {
    private LayoutRepository mLayoutRepository;//布局数据分层
    private TomgoRequestParams mRequestParams;
    private Prologue mPrologue;//序章
    private Text mText;
    private CustomTextView mCustomTextView;

    public DetailRepository() {
        mLayoutRepository = LayoutRepository.getInstance();
    }

    public Observable<List<Layout>> getLayouts(List<Page> pages) {
        // Null or empty input yields an empty list at once, without calling the repository.
        if (pages == null || pages.size() == 0) {
            return Observable.just(new ArrayList<Layout>());
        }
        return mLayoutRepository.restoreLayouts(pages)
                .doOnNext(new Consumer<List<Layout>>() {
                              @Override
                              public void accept(List<Layout> layouts) throws Exception {
                                  // Layouts are paired with pages by index, so the returned list
                                  // must follow page order. The page list must also be at least as
                                  // long as the returned list, or pages.get throws.
                                  for (int i = 0; i < layouts.size(); i++) {
                                      Layout layout = layouts.get(i);
                                      Page page = pages.get(i);
                                      // Subscribing to Observable.just runs ChangeDataConsumer
                                      // synchronously on this layout, so the layout is changed
                                      // before the list moves downstream.
                                      Observable.just(layout).doOnNext(new ChangeDataConsumer(page)).subscribe();
                                  }
                              }
                          }
                )
                ;
    }

    public Observable<List<Layout>> getLayouts2(final List<Page> pages) {
        // Created before the empty check, on the application context. One instance measures the
        // text of every page below.
        final CustomTextView customTextView = new CustomTextView(LoveBookApplicationContext.getContext());
        if (pages == null || pages.size() == 0) {
            return Observable.just(new ArrayList<Layout>());
        }
        // flatMap merges the inner streams as they emit, so when those streams are asynchronous,
        // the list gathered by toList may not follow input order.
        return Observable.fromIterable(pages)
                .flatMap(new Function<Page, ObservableSource<Page>>() {
                    @Override
                    public ObservableSource<Page> apply(final Page page) throws Exception {
                        return mLayoutRepository.getTextConfig()
                                .flatMap(new Function<Text, Observable<Page>>() {
                                    @Override
                                    public Observable<Page> apply(Text text) throws Exception {
                                        // The text config is fetched again for each page, and the
                                        // page's text is set on it as the chapter before
                                        // measuring.
                                        text.setChapter(page.getText());
                                        return customTextView.setFont(text)
                                                .flatMap(new Function<Integer, ObservableSource<Page>>() {
                                                    @Override
                                                    public ObservableSource<Page> apply(Integer integer) throws Exception {
                                                        // The integer emitted by setFont becomes the page's
                                                        // line number before the page is passed on.
                                                        page.setLineNumber(integer);
                                                        return Observable.just(page);
                                                    }
                                                });
                                    }
                                });
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<Page>, ObservableSource<List<Layout>>>() {
                    @Override
                    public ObservableSource<List<Layout>> apply(List<Page> list) throws Exception {
                        // Each array entry has the form {request: params built from the page,
                        // layoutId: the page's layout id}. The whole array goes to
                        // restoreLayoutAll as one JSON string.
                        JSONArray param = new JSONArray();
                        for (Page page : list) {
                            JSONObject layout = new JSONObject();
                            layout.put("request", new TomgoRequestParams(page));
                            layout.put("layoutId", page.getLayoutId());
                            param.add(layout);
                        }
                        // restoreLayoutAll returns its result directly, so it runs synchronously
                        // inside this flatMap.
                        return Observable.just(mLayoutRepository.restoreLayoutAll(param.toJSONString()));
                    }
                });
    }

    public Observable<Layout> getLayout(Page page) {
        if (mRequestParams != null) {
            mRequestParams = null;
        }
        // The params are kept in a field, which replaces those of any earlier call.
        mRequestParams = new TomgoRequestParams(page);
        // The page's photo transforms are applied to the restored layout before subscribers see
        // it.
        return mLayoutRepository.restoreLayout(mRequestParams, page.getLayoutId())
                .doOnNext(new ChangeDataConsumer(page));
    }

    public Observable<List<Layout>> getLayout(CoverLite cover) {
        // A fresh list per call, captured by the map function. Each emission appends its layout
        // and returns this same list object.
        final List<Layout> mCurrentLayouts = new ArrayList<>(1);
        return mLayoutRepository.createCover(cover)
                .map(new Function<Layout, List<Layout>>() {
                    @Override
                    public List<Layout> apply(Layout layout) throws Exception {
                        // The cover's label is set to the created layout's id, which changes the
                        // caller's object.
                        cover.setLabel(layout.getId());
                        mCurrentLayouts.add(layout);
                        return mCurrentLayouts;
                    }
                });
    }

    public Observable<List<Layout>> getLayout(Prologue prologue) {
        // The map callback below reads this field when it runs, not the value at call time.
        mPrologue = prologue;
        if (mPrologue == null) {
            // Null input falls back to a new Prologue with fixed default content.
            mPrologue = new Prologue();
            mPrologue.setContent("故事从2018年春天开始");
        }
        Logger.e("time---start" + System.currentTimeMillis());
        final List<Layout> mCurrentLayouts = new ArrayList<>(1);
        // The line number is the grapheme length of the content, set before the prologue is sent.
        mPrologue.setLineNumber(StringUtils.getGraphemeLength(mPrologue.getContent(), null));
        return mLayoutRepository.createPrologue(mPrologue)
                .map(new Function<Layout, List<Layout>>() {
                    @Override
                    public List<Layout> apply(Layout layout) throws Exception {
                        mPrologue.setLayout(layout.getId());
                        mCurrentLayouts.add(layout);
                        Logger.e("time---end" + System.currentTimeMillis());
                        return mCurrentLayouts;
                    }
                });
    }

    public Observable<Layout> getTextLayout() {
        // A text layout is requested from default params with empty text.
        TomgoRequestParams request = new TomgoRequestParams();
        request.setText("");
        return mLayoutRepository.createLayout(request);
    }
}
