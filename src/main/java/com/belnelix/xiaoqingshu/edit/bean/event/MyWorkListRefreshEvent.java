/*
 * Event carrying a list position; the no-argument constructor leaves it at 0.
 */
package com.belnelix.xiaoqingshu.edit.bean.event;

public class MyWorkListRefreshEvent {

    public int position;

    public MyWorkListRefreshEvent(){
    }

    public MyWorkListRefreshEvent(int position){
        this.position = position;
    }
}
