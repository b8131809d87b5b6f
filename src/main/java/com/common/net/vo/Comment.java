/*
 * Base bean for CAdopt, CAffiche, CMarriage and CTryst, which add nothing to it; each field has a
 * plain getter and setter.
 */
package com.common.net.vo;

import java.util.Date;

/** A comment on an adoption, mating, walk or notice post, as the comment lists read it. */
public class Comment {
    /**
     * userid and username are stored separately, and nothing keeps them consistent.
     */
    private String userid;

    private String username;

    /**
     * The field is uportrait, not portrait, so its accessors are getUportrait and setUportrait.
     */
    private String uportrait;

    private String content;

    /**
     * getTime returns the stored Date itself, so a caller that modifies it changes this comment.
     */
    private Date time;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUportrait() {
        return uportrait;
    }

    public void setUportrait(String uportrait) {
        this.uportrait = uportrait;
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
