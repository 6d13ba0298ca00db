/*
 * Base for queued work. Each task gets a generated ID when constructed and tags its Params with
 * its runtime class name; subclasses supply the run, before, after and error hooks.
 */
package com.telbeno.queue;

import com.belnelix.xiaoqingshu.utils.ObjectId;
import com.telbeno.queue.base.Params;

public abstract  class Task {
    private String taskId = ObjectId.next();
    protected Params params;

    public Task(Params params) {
        this.params = params;
        // Overwrites any tag already on params, and a null params throws here.
        params.setTaskTag(getClass().getName());
    }
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public abstract void onRun() ;
    public abstract void onBefore() ;
    public abstract void onAfter() ;
    public abstract boolean onError(Task task, Exception e);
}
