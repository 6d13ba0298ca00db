package com.belnelix.xiaoqingshu.http.upload.bean;

/**
 * Posted when the sync queue changes: how many tasks are still waiting.
 */
public class ImageUploadQueueSizeEvent {
    /**
     * Tasks still waiting; 0 when the queue has drained.
     */
    public int size;

    public ImageUploadQueueSizeEvent(int size) {
        this.size = size;
    }
}
