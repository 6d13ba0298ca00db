package com.belnelix.xiaoqingshu.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * One JSON value stored under a key (BaseModuleClient).
 */
@Entity(nameInDb = "base_module")
public class BaseModule {
    @Id
    private String key;
    @Property
    private String json;

    @Generated(hash = 1318215736)
    public BaseModule(String key, String json) {
        this.key = key;
        this.json = json;
    }

    @Generated(hash = 1707406541)
    public BaseModule() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
