/*
 * Immutable event carrying one position fixed at construction.
 */
package com.belnelix.xiaoqingshu.edit.bean.event;

public class PhotoBackEvent {

    public final int position;

    public PhotoBackEvent(int position){
        this.position = position;
    }
}
