/*
 * A page of a work holds an ordered list of photos, a layout id, text and a date tag in seconds.
 * Its methods rewrite each photo's src between local file paths and remote URLs by looking up
 * records in PhotoModuleClient by compressed, origin or remote path. getNeedUploadPaths and
 * isAllUpload report which photos still have no remote URL. getTag and getInitTag join the page's
 * content into strings that can be compared. The class is Serializable, so every field except the
 * methods' local state travels with it.
 */
package com.belnelix.xiaoqingshu.home.bean.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Scale;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Transform;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Translate;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.DateUtil;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ObjectId;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Page implements Serializable {

    /**
     * Each new Page, including one from the no-arg constructor, starts with a fresh
     * ObjectId.next() value; setId replaces it.
     */
    private String id = ObjectId.next();
    /**
     * The layout id string; getLayout/getLayoutId and setLayout/setLayoutId all read and write
     * this one field.
     */
    private String layout;
    private String text;
    private int lineNumber;
    /**
     * Seconds, not milliseconds: both constructors and setDateTag(Date) divide by 1000. 0 means no
     * date and makes getDateTagString return "".
     */
    private long dateTag;
    private long createAt;
    private long updateAt;
    private int version;

    private String suffixPageid;

    public String getSuffixPageid() {
        return suffixPageid;
    }

    public void setSuffixPageid(String suffixPageid) {
        this.suffixPageid = suffixPageid;
    }

    /**
     * May stay null until getPhotos creates it, so most methods check Format.isEmpty instead of
     * iterating directly.
     */
    private List<Photo> photos;

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLayoutClass(Layout layout) {
        this.mLayout = layout;
    }

    public Layout getLayoutClass() {
        return mLayout;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * 布局列表
     */
    private List<Layout> mLayouts;


    public List<Layout> getLayouts() {
        return mLayouts;
    }

    public void setLayouts(List<Layout> mLayouts) {
        this.mLayouts = mLayouts;
    }

    /**
     * The layout object, kept apart from the layout id string and only touched by
     * setLayoutClass/getLayoutClass; nothing here keeps the two in step.
     */
    private Layout mLayout;

    /**
     * Precondition: list is non-empty, since list.get(0) is read unguarded. Only the first entry
     * supplies the date, and each entry becomes a Photo whose src is its compressed path.
     */
    public Page(List<PhotoEntry> list) {
        PhotoEntry photoEntry = list.get(0);
        // A token date of 0 or less falls back to the current time; the value is divided by 1000,
        // e.g. a token date of 5000 gives a dateTag of 5.
        this.dateTag = (int) (photoEntry.getTokenDate() > 0 ? photoEntry.getTokenDate() / 1000 : Calendar.getInstance().getTime().getTime() / 1000);
        this.photos = new ArrayList<>(list.size());
        for (PhotoEntry entry : list) {
            this.photos.add(new Photo(entry));
        }
    }

    /**
     * True only when both photos are null or empty and text is null or empty; a page with text and
     * no photos is not empty.
     */
    public boolean isEmpty() {
        return Format.isEmpty(photos)&& TextUtils.isEmpty(text);
    }

    public Page() {
        dateTag = (int) (Calendar.getInstance().getTime().getTime() / 1000);
    }

    /**
     * Turns remote URLs back into local compressed files when a record for the URL exists. Local
     * srcs and URLs without a usable record are left alone. It returns this so calls can be
     * chained, as Work.setImagesCompressedPath does.
     */
    public Page setImagesCompressedPath() {
        if (!Format.isEmpty(photos)) {
            for (Photo photo : photos) {
                if (Format.isHttp(photo.getSrc())) {
                    //从网络来的数据
                    PhotoModule module = PhotoModuleClient.getInstance().queryByRemote(photo.getSrc());
                    if (module != null) {
                        if (!TextUtils.isEmpty(module.getCompress())) {
                            // The file check keeps src on the URL when the compressed file
                            // recorded for it is no longer on disk.
                            if (new File(module.getCompress()).exists()) {
                                photo.setSrc(module.getCompress());
                            }
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * Moves each photo's src toward a remote URL and fills in a missing pixel size. The record
     * lookup tries the compressed, then the origin, then the remote path, and the first hit is
     * used.
     */
    public Page setImagesRemotePath() {
        if (!Format.isEmpty(photos)) {
            Bitmap bitmap;
            for (Photo photo : photos) {
                if (photo.getSrc() == null) {
                    continue;
                }
                PhotoModule photoModule = PhotoModuleClient.getInstance().queryByCompress(photo.getSrc());
                if (photoModule == null) {
                    photoModule = PhotoModuleClient.getInstance().queryByOrigin(photo.getSrc());
                }
                if (photoModule == null) {
                    photoModule = PhotoModuleClient.getInstance().queryByRemote(photo.getSrc());
                }
                //补充必要的数据信息，比如宽高
                if (photo.getExif() != null && photo.getExif().getSize() == null) {
                    if (photoModule != null && photoModule.getOrigin() != null && new File(photoModule.getOrigin()).exists()) {
                        bitmap = BitmapFactory.decodeFile(photoModule.getOrigin());
                        if (bitmap != null) {
                            photo.getExif().setSize(new int[]{bitmap.getWidth(), bitmap.getHeight()});
                            bitmap.recycle();
                        }
                    }

                }
                // This is a fallback to the compressed file, reached only if the origin file gave
                // no size.
                if (photo.getExif() != null && photo.getExif().getSize() == null && photoModule != null) {
                    //获取图片宽高
                    //从数据库来的
                    bitmap = BitmapFactory.decodeFile(photoModule.getCompress());

                    if (bitmap != null) {
                        photo.getExif().setSize(new int[]{bitmap.getWidth(), bitmap.getHeight()});
                        bitmap.recycle();
                    }
                }
                // For a src that is already a URL with a transform and a known size,
                // transform2Imgsuffix gets the size and transform, and the src is cut at the first
                // '!', so a src ending in a.jpg!s ends in a.jpg.
                if (Format.isHttp(photo.getSrc())) {
                    //从网络来的数据
                    if (photo.getTransform() != null && photo.getExif().getSize() != null) {
                        TransFormUtils.Companion.transform2Imgsuffix(photo.getExif().getSize(), photo.getTransform());
                        if (photo.getSrc().contains("!")) {
                            photo.setSrc(photo.getSrc().split("!")[0]);
                        } else {
                            photo.setSrc(photo.getSrc());
                        }
                    }
                } else {
                    //compress或者origin
                    //检测备份中是否有远程的
                    if (photoModule != null && Format.isHttp(photoModule.getRemote())) {
                        if (photo.getTransform() != null && photo.getExif().getSize() != null) {
                            TransFormUtils.Companion.transform2Imgsuffix(photo.getExif().getSize(), photo.getTransform());
                            photo.setSrc(photoModule.getRemote());
                        } else {
                            photo.setSrc(photoModule.getRemote());
                        }
                    }

                }
            }
        }
        return this;
    }

    /**
     * For each local src this collects the record's origin path when the record has no remote URL
     * yet, or the src itself when no compressed-path record is found. URL srcs, null photos and
     * null srcs add nothing, and duplicates are kept.
     */
    public List<String> getNeedUploadPaths() {
        List<String> list = new ArrayList<>();
        if (!Format.isEmpty(photos)) {
            for (Photo photo : photos) {
                if (photo == null || photo.getSrc() == null) {
                    continue;
                }
                //找到对应不是远程路径的Path
                if (!Format.isHttp(photo.getSrc())) {
                    PhotoModule photoModule = PhotoModuleClient.getInstance().queryByCompress(photo.getSrc());
                    if (photoModule != null) {
                        // A record that already has a remote URL adds nothing, because that image
                        // is treated as uploaded.
                        if (!Format.isHttp(photoModule.getRemote()) && photoModule.getOrigin() != null) {
                            list.add(photoModule.getOrigin());
                        }
                    } else if (!TextUtils.isEmpty(photo.getSrc())) {
                        if (photo.getSrc() != null) {
                            list.add(photo.getSrc());
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * True when every src passes Format.isHttp; a null or empty photo list also counts as all
     * uploaded.
     */
    public boolean isAllUpload() {
        if (!Format.isEmpty(photos)) {
            for (Photo photo : photos) {
                if (!Format.isHttp(photo.getSrc())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The tag joins the layout, dateTag and text, then each photo's src followed by its scale x+y
     * and translate x+y when present; null fields append as "null".
     */
    public String getTag() {
        StringBuilder builder = new StringBuilder();
        builder.append(layout);
        builder.append(dateTag);
        builder.append(text);
        if (!Format.isEmpty(photos)) {
            for (Photo photo : photos) {
                builder.append(photo.getSrc());
                Transform transform = photo.getTransform();
                if (transform != null) {
                    Translate translate = transform.getTranslate();
                    Scale scale = transform.getScale();
                    if (scale != null)
                        builder.append((scale.getX() + scale.getY()));
                    if (translate != null)
                        builder.append(translate.getX() + translate.getY());
                }
            }
        }
        return builder.toString();
    }

    /**
     * This lighter tag holds only the layout, the photo srcs in order and then the text, with no
     * date or transform. It goes through getPhotos, so a null list is replaced by an empty one.
     */
    public String getInitTag() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(layout);
        for (Photo photo : getPhotos()) {
            buffer.append(photo.getSrc());
        }
        buffer.append(text);
        return buffer.toString();
    }

    public String getId() {
        return id;
    }

    public String getLayoutId() {
        return layout;
    }


    public void setLayoutId(String layout) {
        this.layout = layout;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The list created here is stored, so callers can add to it and the page sees the change.
     */
    public List<Photo> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public long getDateTag() {
        return dateTag;
    }

    public String getDateTagString() {
        if (dateTag != 0L) {
            return DateUtil.getFormateDate2(dateTag);
        } else {
            return "";
        }
    }

    public void setDateTag(long dateTag) {
        this.dateTag = dateTag;
    }

    /**
     * A null date sets dateTag to 0 (no date); otherwise milliseconds are turned into seconds.
     */
    public void setDateTag(Date date) {
        if (date == null) {
            this.dateTag = 0L;
        } else {
            this.dateTag = date.getTime() / 1000;
        }

    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Only swaps srcs to remote URLs, with no size filling or transform work. The compressed and
     * origin lookups use TransFormUtils.Companion.getUrl(src) while the remote lookup uses the raw
     * src, and a photo without a remote URL in its record keeps its src.
     */
    public void setImagesRemotePathNoSuffix() {
        if (!Format.isEmpty(photos)) {
            for (Photo photo : photos) {
                if (photo.getSrc() == null) {
                    continue;
                }
                PhotoModule photoModule = PhotoModuleClient.getInstance().queryByCompress(TransFormUtils.Companion.getUrl(photo.getSrc()));
                if (photoModule == null) {
                    photoModule = PhotoModuleClient.getInstance().queryByOrigin(TransFormUtils.Companion.getUrl(photo.getSrc()));
                }
                if (photoModule == null) {
                    photoModule = PhotoModuleClient.getInstance().queryByRemote(photo.getSrc());
                }

                if (photoModule != null) {
                    if (Format.isHttp(photoModule.getRemote())) {
                        //有远程路径的情况下使用远程路径
                        photo.setSrc(photoModule.getRemote());
                    }
                }
            }
        }
    }


}
