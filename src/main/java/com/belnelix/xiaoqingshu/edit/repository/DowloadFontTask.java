/*
 * A Runnable that fetches a typeface for the listener's text and font family through
 * FontRepository and hands it back through the listener, or shows a toast if loading fails. The
 * listener supplies both the inputs and the place the result goes.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.utils.UIUtils;

import io.reactivex.functions.Consumer;

public class DowloadFontTask implements Runnable {

    private TypefaceTaskListener mReadyListener;
    private FontRepository mFontRepository;

    public DowloadFontTask(TypefaceTaskListener readyListener) {
        this.mReadyListener = readyListener;
        mFontRepository = new FontRepository();
    }

    @Override
    public void run() {
        String content = mReadyListener.getContent();
        // Empty content means there are no glyphs to fetch, so nothing is requested and the
        // listener is never called.
        if(TextUtils.isEmpty(content)) { return;}
        mFontRepository.getTypeface(content, mReadyListener.getFontFamily())
                .subscribe(new Consumer<Typeface>() {
                    @Override
                    public void accept(Typeface typeface) throws Exception {
                        // Not reached when neither the local nor the remote source gives a usable
                        // typeface, because the stream then completes without an item.
                        mReadyListener.onTypefaceReady(typeface);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        UIUtils.showToast("下载字体失败");
                    }
                });
    }

    public interface TypefaceTaskListener {
        void onTypefaceReady(Typeface typeface);
        String getContent();
        String getFontFamily();
    }
}
