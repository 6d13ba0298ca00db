/*
 * Store for undone and finished tasks. Of these methods, BaseQueue calls only deleteUndoneTask,
 * after a task's run step.
 */
package com.telbeno.queue.intercept;

import com.telbeno.queue.Task;

import java.util.List;

public interface SqlProxy {
    void addUndoneTask(Task task);
    void addAllUnDoneTask(List<Task> task);
    List<Task> queryUndoneAll();
    void addHistory(Task task);
    void deleteUndoneTask(Task task);
}
