package com.belnelix.xiaoqingshu.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * A work that has queued edits (QueueMoudleClient), one row per work id.
 */
@Entity(nameInDb = "work_queue_table")
public class WorkQueueMoudle {
    @Id(autoincrement = true)
    private Long id;
    @Property
    private String workId;
    /** the work's queued edits (GreenDaoSqlProxy), not a column */
    @Transient
    public List<QueueMoudle> mQueueMoudles = new ArrayList<>();

    @Generated(hash = 1560364712)
    public WorkQueueMoudle(Long id, String workId) {
        this.id = id;
        this.workId = workId;
    }

    @Generated(hash = 1148096430)
    public WorkQueueMoudle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
