/*
 * Worker that runs its own tasks one at a time, in arrival order. addTask queues a task and wakes
 * the loop. run takes the head task without removing it, runs its before, run and after steps, and
 * reports each to the listener. Only then does it record the task as done and remove it, so a task
 * that throws stays at the head and is tried again on the next pass. With an empty queue, the loop
 * waits on its own monitor until addTask or stopTask calls notifyAll.
 */
package com.telbeno.queue.base;

import com.telbeno.queue.Task;
import com.telbeno.queue.intercept.QueueIntercept;
import com.telbeno.queue.intercept.QueueListener;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskThread  extends  Thread{
    private QueueIntercept mQueueIntercept;
    private QueueListener mQueueListener;
    private boolean isRun=true; //任务线程开关
    private String threadId;
    private  Task currentTask; //当前任务

    // 新开一条线程数据的话 需要 重写此队列
    private AbstractQueue<Task> mCurrentTaskQueue; //当前任务，private
    /**
     * These are this worker's own lists, separate from BaseQueue's. This class never removes from
     * them, so they grow with each task added or finished.
     */
    private List<Task>  mAllTaskQueue; // 所有完成离线数据+当前任务队列
    private List<Task> mCompleteTaskQueue;
    public QueueListener getmQueueListener() {
        return mQueueListener;
    }

    public TaskThread(String threadId) {
        this.threadId=threadId;
        mCurrentTaskQueue= new LinkedBlockingQueue<Task>();
        mAllTaskQueue=new ArrayList<>();
        mCompleteTaskQueue=new ArrayList<>();
    }


    private  AbstractQueue<Task> getQueue(){
            return  mCurrentTaskQueue;
    }
    public    synchronized void  addTask(Task task){
        mCurrentTaskQueue.add(task);
        mAllTaskQueue.add(task);
       notifyAll();
    }

    @Override
    public synchronized void run() {
        while (isRun) {
            if (mCurrentTaskQueue.size() != 0) {
                Task task = mCurrentTaskQueue.peek();
                currentTask=task;
                try {
                    // Each step is gated on its own: an intercept returning false for onBefore
                    // skips only that step. A task whose three steps are all vetoed is still
                    // counted as done and removed.
                    if (mQueueIntercept != null) {
                        if (mQueueIntercept.onBefore(this,task)) {
                            task.onBefore();
                            if(mQueueListener!=null){
                                mQueueListener.onBefore(this,task);
                            }
                        }
                        if (mQueueIntercept.onRun(this,task)) {
                            task.onRun();
                            if(mQueueListener!=null){
                                mQueueListener.onRun(this,task);
                            }
                        }
                        if (mQueueIntercept.onAfter(this,task)) {
                            task.onAfter();
                            if(mQueueListener!=null){
                                mQueueListener.onAfter(this,task);
                            }
                        }
                    } else {
                        task.onBefore();
                        if(mQueueListener!=null){
                            mQueueListener.onBefore(this,task);
                        }
                        task.onRun();
                        if(mQueueListener!=null){
                            mQueueListener.onRun(this,task);
                        }
                        task.onAfter();
                        if(mQueueListener!=null){
                            mQueueListener.onAfter(this,task);
                        }
                    }

                    mCompleteTaskQueue.add(task);
                    // Removal comes only after all steps have returned, so the head is dropped
                    // exactly when the task is listed as complete.
                    mCurrentTaskQueue.remove();
                }catch (Exception e){

                    // A failure calls the intercept's onError and the task's own onError, but not
                    // the listener's onError, and the task is not removed.
                    if (mQueueIntercept != null) {
                        mQueueIntercept.onError(this,task,e);
                    }
                    task.onError(task,e);
                }
            } else {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on and rechecks isRun.
                    e.printStackTrace();
                }
            }
        }
    }

    public void setmQueueListener(QueueListener mQueueListener) {
        this.mQueueListener = mQueueListener;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String id){
        this.threadId=id;
    }
    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public  void setCurrentTask(Task task){
        this.currentTask=task;
    }

    public void setmQueueIntercept(QueueIntercept mQueueIntercept) {
        this.mQueueIntercept = mQueueIntercept;
    }

    public AbstractQueue<Task> getmCurrentTaskQueue() {
        return mCurrentTaskQueue;
    }

    public void setmCurrentTaskQueue(AbstractQueue<Task> mCurrentTaskQueue) {
        this.mCurrentTaskQueue = mCurrentTaskQueue;
    }

    public List<Task> getmAllTaskQueue() {
        return mAllTaskQueue;
    }

    public void setmAllTaskQueue(List<Task> mAllTaskQueue) {
        this.mAllTaskQueue = mAllTaskQueue;
    }

    public List<Task> getmCompleteTaskQueue() {
        return mCompleteTaskQueue;
    }

    public void setmCompleteTaskQueue(List<Task> mCompleteTaskQueue) {
        this.mCompleteTaskQueue = mCompleteTaskQueue;
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    /**
     * Clears the flag first, then wakes a waiting loop so it sees the flag and exits. The returned
     * queue still holds every task not yet finished, including a failed head task.
     */
    public   AbstractQueue<Task>  stopTask(){
        isRun=false; //停止线程
        synchronized (this) {
            notifyAll();
        }
        return mCurrentTaskQueue;
    }

    public QueueIntercept getmQueueIntercept() {
        return mQueueIntercept;
    }


    public void setIntercept(QueueIntercept mQueueIntercept){
        this.mQueueIntercept=mQueueIntercept;
    }
}
