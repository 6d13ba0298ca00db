/*
 * Runs the work sync queue in the background. Each start command calls executeNext, which stops
 * the service when there is no network, returns while running is set, and otherwise calls
 * WorkSyncTask.restore. A success clears running and moves on to the next step. A failure clears
 * it, writes the code and message to a log file and stops the service. While the service exists it
 * is registered on the Otto bus, which shows a progress notification and updates it from
 * queue-size events.
 */
package com.belnelix.xiaoqingshu.http.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.http.queue.Callback;
import com.belnelix.xiaoqingshu.http.queue.WorkSyncTask;
import com.belnelix.xiaoqingshu.http.receiver.NetworkStatus;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.http.upload.bean.ImageUploadQueueSizeEvent;
import com.belnelix.xiaoqingshu.http.upload.bean.NotificationEvent;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//////////////////////////////////////////////////////////////////////////////////////////////
// 队列执行服务
// 此service不适用于IPC

//////////////////////////////////////////////////////////////////////////////////////////////
public class WorkSyncService extends Service
        implements Callback {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    private boolean running;
    /**
     * Total task count, used as the notification's progress maximum; no notification is shown
     * while it is 0.
     */
    int mTaskSize = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        OttoBus.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executeNext();
        // START_STICKY lets the system recreate the service after killing it, which calls
        // onStartCommand again.
        return START_STICKY;
    }


    private void executeNext() {
        if (!NetworkStatus.getInstance().isConnected()) {
            Logger.d("没有网络，停止服务");
            // Without a network the service stops instead of waiting, so another start command is
            // needed to resume.
            stopSelf();
            return;
        }
        if (running) {
            Logger.d("当前有任务正在执行");
            return;
        }
        WorkSyncTask.restore();
    }


    @Override
    public void onSuccess() {
        running = false;
        Logger.d("=== 完成一个任务 ===");
        // Goes straight to the next step, which re-checks the network before calling restore
        // again.
        executeNext();
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.d("=== 有任务失败 ===");
        running = false;
        // Codes from 400 to 599 and 800 are grouped as server or image service errors. Both
        // branches end the same way: the error is logged and the service stops.
        if ((code >= 400 && code < 500) || (code >= 500 && code < 600) || code == 800) {
            //server error: [400,500), [500, 600)
            //image service: 800
        } else {
            //network error
            if (!NetworkStatus.getInstance().isConnected()) {
            }
        }
        recordLog(code, message);
        stopSelf();
    }

    /**
     * 错误日志写入本地文件中，便于调试排错
     */
    private void recordLog(int code, String message) {
        try {
            File file = new File(FilePathUtils.getFilePath(), "queue_log.txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter without the append flag overwrites the file, so it only ever holds the
            // latest failure.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write("code: " + code + "\r\n" + "message: " + message + "\r\n\r\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Write errors are only printed, so onFailure still goes on to stopSelf.
            e.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed service.
        OttoBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void showNotification(NotificationEvent event) {
        Logger.d("显示通知");
        if (mTaskSize > 0) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Builder and manager are stored so that incrementProgress can update this same
            // notification.
            mBuilder = new NotificationCompat.Builder(this, "sync_work");

            mBuilder.setContentTitle("我的小情书")
                    .setContentText("正在备份")
                    .setSmallIcon(R.drawable.notification_ic)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            int incr = 0;
            // Starts at 0 of mTaskSize under notification id 0; later notify calls with id 0
            // replace it rather than adding another.
            mBuilder.setProgress(mTaskSize, incr, false);
            mNotifyManager.notify(0, mBuilder.build());
        }
    }

    @Subscribe
    public void incrementProgress(ImageUploadQueueSizeEvent event) {
        Logger.d("更新通知进度");
        // Events that arrive before showNotification has built the notification are ignored.
        if (mBuilder != null && mNotifyManager != null) {
            // event.size is the count still queued, so with mTaskSize 5 and size 3 the bar shows 2
            // of 5.
            mBuilder.setProgress(mTaskSize, mTaskSize - event.size, false);
            mNotifyManager.notify(0, mBuilder.build());
            // When the queue empties, the completion text is posted and the notification is then
            // cancelled at once.
            if (event.size == 0) {
                mBuilder.setContentText("小情书数据上传完成")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(0, mBuilder.build());
                mNotifyManager.cancel(0);
            }
        }
    }
}
