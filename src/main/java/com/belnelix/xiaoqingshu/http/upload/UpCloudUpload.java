/*
 * Uploads one local file and blocks until the upload ends, using QsUpload's assets business, the
 * token from SPClient and QsUpload's upload client. The outcome always comes back as an
 * UploadResult and never as an exception.
 */
package com.belnelix.xiaoqingshu.http.upload;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadDataEnum;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadResult;
import com.upyun.library.bean.UploadInfo;
import com.upyun.library.bean.UploadRes;

import java.util.List;

/**
 * Blocking upload of one file to the upload service, as an "assets" file of the user.
 */
public class UpCloudUpload {

    public static UploadResult uploadSync(String path, UploadDataEnum type) {
        try {
            UploadInfo info = new UploadInfo(QsUpload.INSTANCE.getASSETS_BUSINSS(), "", SPClient.getString("token", ""), path);
            List<UploadRes> list = QsUpload.INSTANCE.getCyUpload().compressPicAndUpload(new UploadInfo[]{info}, null, true);
            // Only the first result counts. A null or empty list, or any Throwable, gives a failed
            // result that holds the original path.
            if (list != null && !list.isEmpty()) {
                return new UploadResult(true, list.get(0).getUrl(), list.get(0).getLocalPath());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new UploadResult(false, null, path);
    }
}
