/*
 * Produces page layouts from LayoutRepository based on how many lines a page's text fills.
 * restoreLayout and createLayout take the text configuration, put the page text into it and let a
 * CustomTextView report the line count. They write that count to the page before building request
 * parameters from it, then ask the repository to restore or create the layout. getEnableLayouts
 * asks for a list of layouts and wraps it in a LayoutQueue.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams;
import com.belnelix.xiaoqingshu.detail.repository.LayoutQueue;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

public class PageEditRepository {

    private LayoutRepository mLayoutRepository = LayoutRepository.getInstance();

    /**
     * 按页面文字的行数恢复该页原有的布局
     * @param page 页面
     */
    public Observable<Layout> restoreLayout(final Page page) {
       return mLayoutRepository.getTextConfig()
                .flatMap(new Function<Text, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Text text) throws Exception {
                        // Changes the Text that getTextConfig emits, so setFont measures this
                        // page's text.
                        text.setChapter(page.getText());
                        return new CustomTextView(LoveBookApplicationContext.getContext()).setFont(text);
                    }
                })
               .flatMap(new Function<Integer, ObservableSource<Layout>>() {
                   @Override
                   public ObservableSource<Layout> apply(@NonNull Integer lineCount) throws Exception {
                       // Must run before TomgoRequestParams is built, so the params are made from
                       // the page with the measured count.
                       page.setLineNumber(lineCount);
                       TomgoRequestParams params = new TomgoRequestParams(page);
                       // Passes the page's existing layout id along with the params.
                       return mLayoutRepository.restoreLayout(params, page.getLayoutId());
                   }
               });
    }

    /**
     * 按页面文字的行数创建新布局
     * @param page 页面
     */
    public Observable<Layout> createLayout(final Page page) {
        // Uses the same measuring steps as restoreLayout; only the final call differs, and it
        // takes no layout id.
        return mLayoutRepository.getTextConfig()
                .flatMap(new Function<Text, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Text text) throws Exception {
                        text.setChapter(page.getText());
                        return new CustomTextView(LoveBookApplicationContext.getContext()).setFont(text);
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<Layout>>() {
                    @Override
                    public ObservableSource<Layout> apply(@NonNull Integer lineCount) throws Exception {
                        page.setLineNumber(lineCount);
                        return mLayoutRepository.createLayout(new TomgoRequestParams(page));
                    }
                });
    }


    /**
     * Does not recount lines, unlike the two methods above, so the params use whatever line number
     * the page already holds.
     */
    public Observable<LayoutQueue> getEnableLayouts(Page page) {
        return mLayoutRepository
                .createLayouts(new TomgoRequestParams(page), page.getLayoutId())
                .map(new Function<List<Layout>, LayoutQueue>() {
                    @Override
                    public LayoutQueue apply(@NonNull List<Layout> layouts) throws Exception {
                        final LayoutQueue layoutList = new LayoutQueue();
                        layoutList.addAll(layouts);
                        return layoutList;
                    }
                });
    }


}
