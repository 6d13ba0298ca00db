/*
 * Serializable page layout that also serves as an adapter list item through MultiItemEntity, with
 * a settable type defaulting to 1. It bundles a main payload, a second payload named list, squeeze
 * patches and an odd patch. getId falls back to the payload's id when its own id is empty.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnelix.xiaoqingshu.edit.bean.work.Patch;

import java.io.Serializable;
import java.util.List;

public class Layout implements Serializable, MultiItemEntity {
    /**
     * A fixed serialVersionUID keeps serialized layouts readable across compatible field changes.
     */
    private static final long serialVersionUID = 7167214507021966077L;

    /**
     * 标识
     */
    private String dateTag;

    private String id;

    /**
     * 描述
     */
    private String desc;

    /**
     * 主要内容位置信息
     */
    private Payload payload;

    private List<Patch> squeeze;

    /**
     * 留空
     */
    private Patch odd;

    private Payload list;

    private String createAt;

    private int itemType = 1;


    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public String getId() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the payload's id;
        // with no payload the raw id, possibly null, is returned.
        if(TextUtils.isEmpty(id) && payload != null){
            return payload.getId();
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Payload getList() {
        return list;
    }

    public void setList(Payload list) {
        this.list = list;
    }

    public List<Patch> getSqueeze() {
        return squeeze;
    }

    public void setSqueeze(List<Patch> squeeze) {
        this.squeeze = squeeze;
    }

    public Patch getOdd() {
        return odd;
    }

    public void setOdd(Patch odd) {
        this.odd = odd;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
