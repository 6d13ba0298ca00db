/*
 * Resolves a Typeface for a piece of text and a font family. It tries the bundled font first, then
 * the shared cache, then a font file on disk, and last a font generated by the server and
 * downloaded to disk. Files are named by FileUtils.getFontMd5Name of family plus content, so a
 * downloaded file is found locally the next time. Every typeface that is loaded goes into the
 * static TypefaceCache that all instances share.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.receiver.NetworkStatus;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.FileUtils;
import com.belnelix.xiaoqingshu.utils.Format;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontRepository {
    private static final TypefaceCache TYPEFACE_CACHE = new TypefaceCache();
    private static final String FONT_NAME = "BigruixianRegularGB2.0";

    /**
     * Falls back to Typeface.DEFAULT when offline or when the text or family is empty; text made
     * only of whitespace counts as empty, because whitespace is stripped first.
     */
    public Observable<Typeface> getTypeface(Text text) {
        String fontFamily = text.getFont().getFamily();
        String textContent = replaceBlank(text.getChapter());
        if(!(NetworkStatus.getInstance().isConnected()) || TextUtils.isEmpty(textContent) || TextUtils.isEmpty(fontFamily)) {
            return Observable.just(Typeface.DEFAULT);
        }
        if(FONT_NAME.equals(fontFamily)) {
            return Observable.just(TYPEFACE_CACHE.CONTENT_TYPEFACE);
        }
        // Looks up the cache by the text's font file name; a miss goes on to disk and then the
        // network.
        if(TYPEFACE_CACHE.containsKey(text.getFontFilename())) {
            return Observable.just(TYPEFACE_CACHE.get(text.getFontFilename()));
        }

        return getTypeface(textContent, fontFamily);
    }

    /**
     * Removes every whitespace character, so "a b\nc" becomes "abc"; null gives an empty string.
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public Observable<Typeface> getTypeface(String content, String fontFamily) {
        // concat subscribes to the remote source only after the local one completes, and
        // firstElement disposes as soon as one usable typeface passes the filter, so a local hit
        // skips the download. If both give DEFAULT, the result completes without an item.
        return Observable.concat(getLocalTypeface(content, fontFamily),
                getRemoteTypeface(content, fontFamily))
                .filter(new Predicate<Typeface>() {
                    @Override
                    public boolean test(Typeface typeface) throws Exception {
                        return typeface != null && typeface != Typeface.DEFAULT;
                    }
                })
                .firstElement()
                .toObservable();
    }

    /**
     * 从本地部分字体目录加载字体,不存在或加载失败时返回默认字体
     * @param content 需要加载字体的内容
     * @param fontFamily 字体名称
     * @return 本地字体对象
     */
    private Observable<Typeface> getLocalTypeface(String content, String fontFamily) {
        String fontFileName = fontFamily + content;
        String fontFileMd5Name = FileUtils.getFontMd5Name(fontFileName);

        String fontPath = FilePathUtils.getPartFontPath() + "/" + fontFileMd5Name;
        try {
            File file = new File(fontPath);
            // Only a file that exists is loaded; a RuntimeException from createFromFile is printed
            // and turned into DEFAULT, which getTypeface then filters out.
            if (file.exists()) {
                final Typeface typeface = Typeface.createFromFile(fontPath);
                TYPEFACE_CACHE.put(fontFileMd5Name, typeface);
                return Observable.just(typeface);
            } else {
                return Observable.just(Typeface.DEFAULT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return Observable.just(Typeface.DEFAULT);
    }

    private Observable<Typeface> getRemoteTypeface(String content, String fontFamily) {
        String fontFileName = fontFamily + content;
        final String fontFileMd5Name = FileUtils.getFontMd5Name(fontFileName);
        Uri uri = Uri.parse("http://fonts02.bookapp.example/fontgenerate/");
        //防止重复
        String contentText = Format.removeDuplicate(content);
        Uri.Builder builder = uri.buildUpon()
                .appendQueryParameter("text", contentText)
                .appendQueryParameter("fontName", fontFamily);
        // Downloads into the same directory and md5 name that getLocalTypeface reads, then loads
        // and caches the file; the typeface is delivered on the Android main thread.
        return OkGoClient.download(builder.toString(),
                FilePathUtils.getPartFontPath(), fontFileMd5Name)
                .map(new Function<File, Typeface>() {
                    @Override
                    public Typeface apply(@NonNull File file) throws Exception {
                        Typeface typeface = Typeface.createFromFile(file);
                        TYPEFACE_CACHE.put(fontFileMd5Name, typeface);
                        return typeface;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }



}
