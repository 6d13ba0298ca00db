/*
 * TaskThread runs a task's before, run or after step only when the matching method here returns
 * true; onError's result is ignored.
 */
package com.telbeno.queue.intercept;

import com.telbeno.queue.Task;
import com.telbeno.queue.base.TaskThread;

public interface QueueIntercept {
  boolean  onBefore(TaskThread taskThread, Task task);// 返回 true 时执行该步骤
    boolean  onRun(TaskThread taskThread,Task task);
    boolean onAfter(TaskThread taskThread,Task task);
    boolean   onError(TaskThread taskThread,Task task,Exception e);
}
