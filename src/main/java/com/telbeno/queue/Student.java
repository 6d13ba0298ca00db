/*
 * Sample task that sleeps one second, then prints its name and the running thread's name; its
 * error hook returns true and its before and after hooks do nothing.
 */
package com.telbeno.queue;

import com.telbeno.queue.base.Params;

public class Student extends Task {

    private int groupId;
    public Student(Params params) {
        super(params);
    }


    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onRun() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(params.getName() + "onRun" + Thread.currentThread().getName());
    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onAfter() {

    }

    @Override
    public boolean onError(Task task, Exception e) {
        return true;
    }
}
