/*
 * Bean with two ids, a nullable Boolean flag and two strings, exposed through plain getters and
 * setters.
 */
package com.common.net.vo;

public class Album {
    /**
     * This field is spelled userId while petid stays lower-case; each pair of accessors follows
     * its own field's spelling.
     */
    private String userId;

    private String petid;

    private Boolean share;

    /**
     * images is a single String, not a collection.
     */
    private String images;

    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPetid() {
        return petid;
    }

    public void setPetid(String petid) {
        this.petid = petid;
    }

    public Boolean getShare() {
        return share;
    }

    public void setShare(Boolean share) {
        this.share = share;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
