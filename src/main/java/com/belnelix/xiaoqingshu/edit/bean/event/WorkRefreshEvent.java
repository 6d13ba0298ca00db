/*
 * Immutable event naming the work to refresh by its id.
 */
package com.belnelix.xiaoqingshu.edit.bean.event;

/**
 * 编辑作品：刷新作品
 */
public class WorkRefreshEvent {

    public final int workId;

    public WorkRefreshEvent(int workId){
        this.workId = workId;
    }
}
