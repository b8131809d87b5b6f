/*
 * Bean with content, an Integer type, a Date and a url, plus two int constants for the type codes.
 */
package com.common.net.vo;

import java.util.Date;

/**
 * Message-centre entry, kept in the local database; its type is a system notice or an alarm.
 */
public class Message {
    /**
     * Compare type with these using equals or intValue after a null check; type == TYPE_SYSTEM
     * unboxes and throws when type is null.
     */
    public static final int TYPE_SYSTEM = 1;

    public static final int TYPE_PET_LOSE = 2;

    private String content;

    private Integer type;

    private Date time;

    /**
     * url may be null, and nothing here checks its form.
     */
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
