package com.belnelix.xiaoqingshu.message.bean;

/**
 * The app's own account: id, nickname and avatar URL (the body of a profile update).
 */
public class BelnelixUser {
    /**
     * id has no setter; code here reads it but never sets it.
     */
    private String id;
    private String nickname;
    private String headPhoto;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
