/*
 * Bean with a pet id, two Integers, two Dates and content text, each with a plain getter and
 * setter.
 */
package com.common.net.vo;

import java.util.Date;

public class Bacterin {
    private String petid;

    /**
     * type and count are Integers and may be null; no range is enforced for either.
     */
    private Integer type;

    private Integer count;

    /**
     * curtime and nexttime are set independently, so nothing checks that nexttime comes later, and
     * both getters return the stored mutable Date objects.
     */
    private Date curtime;

    private Date nexttime;

    private String content;

    public String getPetid() {
        return petid;
    }

    public void setPetid(String petid) {
        this.petid = petid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getCurtime() {
        return curtime;
    }

    public void setCurtime(Date curtime) {
        this.curtime = curtime;
    }

    public Date getNexttime() {
        return nexttime;
    }

    public void setNexttime(Date nexttime) {
        this.nexttime = nexttime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
