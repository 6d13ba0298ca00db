/*
 * Notified by TaskThread after each step of a task that succeeds. BaseQueue implements it and uses
 * onRun to record completion.
 */
package com.telbeno.queue.intercept;

import com.telbeno.queue.Task;
import com.telbeno.queue.base.TaskThread;

/**
 * 队列监听器
 */
public interface QueueListener {
    void  onBefore(TaskThread taskThread, Task task);
    void  onRun(TaskThread taskThread,Task task);
    void onAfter(TaskThread taskThread,Task task);
    void  onError(TaskThread taskThread,Task task,Exception e);

}
