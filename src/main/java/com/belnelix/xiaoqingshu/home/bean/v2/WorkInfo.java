/*
 * Metadata shared by a work: ids, version, page count, music, timestamps, a uri, a cover and a
 * prologue. Title, subtitle and thumbnail are read through the cover and are null when there is no
 * cover.
 */
package com.belnelix.xiaoqingshu.home.bean.v2;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.data.work.WorkLocalDataSource;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;

import java.io.Serializable;

public class WorkInfo implements Serializable {

    private int id;
    private int userId;
    private int version;
    private int totalPages;
    private String music;
    private int createAt;
    private int updateAt;
    private String uri;

    /**
     * Protected so that Work can read it and change it in updateCover.
     */
    protected CoverLite cover;
    private Prologue prologue;

    public WorkInfo(int id) {
        this.id = id;
    }

    public WorkInfo() {
    }

    /**
     * Copies only id, version, createAt and updateAt from info; every other field keeps its value.
     * info must be non-null.
     */
    public void updateData(WorkInfo info) {
        this.id = info.getId();
        this.version = info.getVersion();
        this.createAt = info.getCreateAt();
        this.updateAt = info.getUpdateAt();
    }


    /**
     * The cover title is passed through Format.replaceBlank before it is returned.
     */
    public String getTitle() {
        if (cover != null) {
            return Format.replaceBlank(cover.getTitle());
        }
        return null;
    }

    public String getSubtitle() {
        if (cover != null) {
            return Format.replaceBlank(cover.getSubtitle());
        }
        return null;
    }

    /**
     * Fills the page_count string resource with the stored totalPages field, not with
     * getTotalPages, so Work's live count shows only after setTotalPages.
     */
    public String getPageCount() {
        return String.format(ResourceUtils.getString(R.string.page_count), totalPages);
    }

    public String getThumbnail() {
        if (cover != null) {
            return cover.getCover();
        }
        return null;
    }

    //id为-1或-2时不是用户作品
    public boolean isUserWork() {
        // Compares the id against two WorkLocalDataSource constants; any other id, 0 included,
        // counts as a user work.
        return id != WorkLocalDataSource.COURSE_WORK_ID && id != WorkLocalDataSource.MODEL_WORK_ID;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public CoverLite getCover() {
        return cover;
    }

    public void setCover(CoverLite cover) {
        this.cover = cover;
    }

    public Prologue getPrologue() {
        return prologue;
    }

    public void setPrologue(Prologue prologue) {
        this.prologue = prologue;
    }

    public int getCreateAt() {
        return createAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public int getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(int updateAt) {
        this.updateAt = updateAt;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Raises the version by one; setVersion and updateData overwrite it instead.
     */
    public void upDataVersion() {
        this.version = version + 1;
    }
}
