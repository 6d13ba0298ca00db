package com.belnelix.xiaoqingshu.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * The local and remote copies of one photo: the original file, its compressed copy and the
 * uploaded url.
 */
@Entity(nameInDb = "photo_table")
public class PhotoModule {
    @Id(autoincrement = true)
    private Long id;
    @Property
    private String origin;
    @Property
    private String compress;
    @Property
    private String remote;

    @Generated(hash = 2001498451)
    public PhotoModule(Long id, String origin, String compress, String remote) {
        this.id = id;
        this.origin = origin;
        this.compress = compress;
        this.remote = remote;
    }

    @Generated(hash = 1323186434)
    public PhotoModule() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }
}
