/*
 * Bean with a pet id, a Date, content text and one image string, each with plain accessors.
 */
package com.common.net.vo;

import java.util.Date;

public class Illness {
    private String petid;

    /**
     * getCurtime hands back the stored Date, not a copy.
     */
    private Date curtime;

    private String content;

    /**
     * image is one String, not a list.
     */
    private String image;

    public String getPetid() {
        return petid;
    }

    public void setPetid(String petid) {
        this.petid = petid;
    }

    public Date getCurtime() {
        return curtime;
    }

    public void setCurtime(Date curtime) {
        this.curtime = curtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
