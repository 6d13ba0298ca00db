/*
 * Process-wide pool created when the class loads. onSubThread runs work on a cached thread pool
 * that adds threads as needed, so each long-lived TaskThread gets its own thread. onMainThread
 * posts work to the Android main looper.
 */
package com.telbeno.queue.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Threadpool {
    private  static Threadpool mInstance=new Threadpool();
    private    Handler mainHandler;
    private final ExecutorService executorService;

    public static Threadpool getmInstance() {
        return mInstance;
    }

    public Threadpool(){
        mainHandler =   new Handler(Looper.getMainLooper());
        executorService  = Executors.newCachedThreadPool();
    }
    public void onSubThread(Runnable runnable){
        executorService.execute (runnable);
    }



    public void onMainThread(Runnable runnable){
        mainHandler.post(runnable);
    }
}
