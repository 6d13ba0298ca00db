/*
 * Settings carried by a task: a name, a task tag, and the thread tag that BaseQueue compares with
 * equals against worker ids to pick the worker that runs it.
 */
package com.telbeno.queue.base;

/**
 配置类
 */
public class Params {
    private String name;
    private String mThreadTag; //线程标志
    private String taskTag;  //任务标志

    public Params() {
    }

    public String getTaskTag() {
        return taskTag;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public Params(String name) {
        this.name = name;
    }

    public String getmThreadTag() {
        return mThreadTag;
    }

    public void setmThreadTag(String mThreadTag) {
        this.mThreadTag = mThreadTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
