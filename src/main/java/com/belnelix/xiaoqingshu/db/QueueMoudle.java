package com.belnelix.xiaoqingshu.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "queue_table")
public class QueueMoudle {
    @Id(autoincrement = true)
    private Long id;
    @Property
    // 本地作品更新数据
    private String workData;
    @Property
    // 本地作品截屏
    private String imagePath;
    @Property
    // 作品页面数据
    private String pageData;
    @Property
    // 上传（添加作品：0，更新作品：1）
    private int editMode;
    @Property
    private String taskId; // 任务id：workId_count_pageId
    @Property
    private String workId;
    @Property
    private String pageId;
    @Property
    private long editTime;
    @Property
    private long completeTime;

    @Generated(hash = 1805607828)
    public QueueMoudle(Long id, String workData, String imagePath,
            String pageData, int editMode, String taskId, String workId,
            String pageId, long editTime, long completeTime) {
        this.id = id;
        this.workData = workData;
        this.imagePath = imagePath;
        this.pageData = pageData;
        this.editMode = editMode;
        this.taskId = taskId;
        this.workId = workId;
        this.pageId = pageId;
        this.editTime = editTime;
        this.completeTime = completeTime;
    }

    @Generated(hash = 1550079464)
    public QueueMoudle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWorkData() {
        return workData;
    }

    public void setWorkData(String workData) {
        this.workData = workData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }


}
