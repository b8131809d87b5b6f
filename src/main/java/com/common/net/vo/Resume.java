/*
 * Bean with an Integer type, content text and a Date, with plain accessors.
 */
package com.common.net.vo;

import java.util.Date;

public class Resume {
    /**
     * type may be null, and no type codes are defined in this class.
     */
    private Integer type;

    private String content;

    private Date time;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
