/*
 * Downloads an HTTP response body into a local file and returns that file. convertResponse settles
 * the target folder and name, rejects names that resolve outside the folder, deletes any existing
 * file there, then copies the body to disk in 8 KB chunks. When a callback has been set, each
 * chunk updates one Progress object and the callback receives it on the UI thread. The callback
 * must be set before the response is converted to get any progress.
 */
package com.belnelix.xiaoqingshu.http;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class PartFontFileConvert implements Converter<File> {

    /**
     * Download subfolder under external storage, used by the one-argument constructor and again by
     * convertResponse when folder is empty.
     */
    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;

    private String folder;
    private String fileName;
    private Callback<File> callback;

    public PartFontFileConvert() {
        this(null);
    }

    public PartFontFileConvert(String fileName) {
        this(Environment.getExternalStorageDirectory() + DM_TARGET_FOLDER, fileName);
    }

    public PartFontFileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        String url = response.request().url().toString();
        // These fallbacks are written back into the fields, so a later response converted by the
        // same instance reuses the first folder and file name.
        if (TextUtils.isEmpty(folder)) folder = Environment.getExternalStorageDirectory() + DM_TARGET_FOLDER;
        if (TextUtils.isEmpty(fileName)) fileName = HttpUtils.getNetFileName(response, url);

        File dir = new File(folder);
        IOUtils.createFolder(dir);

        File file = new File(dir, fileName);
        // A name such as "../x" resolves outside dir, so the method throws here before anything is
        // deleted or written.
        if (!isInsideFolder(dir, file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // Removes any earlier file so the download starts from an empty file.
        IOUtils.delFileOrFolder(file);

        byte[] buffer = new byte[8192];
        InputStream is = null;
        FileOutputStream os = null;

        try {
            ResponseBody body = response.body();
            // With no body the method returns null, and the earlier file has already been deleted.
            if (body == null) return null;
            is = body.byteStream();

            final Progress progress = new Progress();
            // OkHttp reports -1 here when the length is unknown.
            progress.totalSize = body.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.status = Progress.LOADING;
            progress.url = url;
            progress.tag = url;

            os = new FileOutputStream(file);
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                if (callback != null) {
                    // The same progress object is passed on every chunk along with the chunk
                    // length; the action forwards the updated object to the callback.
                    Progress.changeProgress(progress, len, new Progress.Action() {
                        @Override
                        public void call(Progress progress) {
                            onProgress(progress);
                        }
                    });
                }
            }
            os.flush();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        return file;
    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved first. The separator
     * is added so that a sibling such as "/sd/download2/a" does not match the base "/sd/download".
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Posts to the UI thread; the callback field is read when the Runnable runs, not when it is
     * posted.
     */
    private void onProgress(final Progress progress) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(progress);
            }
        });
    }
}
