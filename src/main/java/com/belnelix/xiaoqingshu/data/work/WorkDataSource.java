/*
 * Lists the calls a source of works answers, all keyed by the work's int id.
 */
package com.belnelix.xiaoqingshu.data.work;

import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import io.reactivex.Observable;

/**
 * Where works are kept, by id.
 */
public interface WorkDataSource {
    Observable<Boolean> existWork(int workId);

    Observable<Work> getWork(WorkInfo workInfo);

    Observable<Work> getWork(int workId);

    Observable<Boolean> deleteWork(int workId);

    /**
     * saveWork returns nothing, while every other call answers through an Observable.
     */
    void saveWork(Work work);
}
