package com.belnelix.xiaoqingshu.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "history_table")
public class HistoryMoudle {
    @Id
    private String workId;
    @Property
    private String mQueueHistory;

    @Generated(hash = 688766538)
    public HistoryMoudle(String workId, String mQueueHistory) {
        this.workId = workId;
        this.mQueueHistory = mQueueHistory;
    }

    @Generated(hash = 1985410519)
    public HistoryMoudle() {
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getMQueueHistory() {
        return mQueueHistory;
    }

    public void setMQueueHistory(String mQueueHistory) {
        this.mQueueHistory = mQueueHistory;
    }

}
