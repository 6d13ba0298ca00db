/*
 * Answers work requests from the device first and falls back to the server. A work fetched from
 * the server is saved on the device as it passes. Deletes go to the server and then to the device.
 * The instance is created lazily, under a class lock.
 */
package com.belnelix.xiaoqingshu.data.work;

import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Works as the app sees them: the copy kept on the device, fetched from the server when there is
 * none. The built-in sample works (negative ids) exist only on the device.
 */
public class WorkRepository implements WorkDataSource {
    private static WorkRepository sInstance;

    private WorkLocalDataSource mLocal = new WorkLocalDataSource();
    private WorkRemoteDataSource mRemote = new WorkRemoteDataSource();

    public static synchronized WorkRepository getInstance() {
        if (sInstance == null) {
            sInstance = new WorkRepository();
        }
        return sInstance;
    }

    @Override
    public Observable<Boolean> existWork(int workId) {
        return mLocal.existWork(workId);
    }

    @Override
    public Observable<Work> getWork(WorkInfo workInfo) {
        // Only the id of the WorkInfo is used.
        return getWork(workInfo.getId());
    }

    @Override
    public Observable<Work> getWork(final int workId) {
        return mLocal.getWork(workId)
                .flatMap(new Function<Work, ObservableSource<Work>>() {
                    @Override
                    public ObservableSource<Work> apply(Work work) throws Exception {
                        // The local source answers a blank Work when it holds none.
                        if (work.getId() == workId) {
                            return Observable.just(work);
                        }
                        // As the server's copy passes, it is saved locally, so the next getWork
                        // for this id is answered from the device.
                        return mRemote.getWork(workId).doOnNext(new Consumer<Work>() {
                            @Override
                            public void accept(Work remote) throws Exception {
                                saveWork(remote);
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteWork(final int workId) {
        // Negative ids are built-in samples: -1, for example, is deleted locally without a server
        // call.
        if (workId < 0) {
            return mLocal.deleteWork(workId);
        }
        // The local copy is deleted whatever Boolean the server returns. An error from the server
        // ends the chain before that step, so a failed remote delete keeps the local copy.
        return mRemote.deleteWork(workId)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean deleted) throws Exception {
                        return mLocal.deleteWork(workId);
                    }
                });
    }

    @Override
    public void saveWork(Work work) {
        mLocal.saveWork(work);
    }
}
