/*
 * Extends ShareComment with user display fields, a Date and a flag, and makes the combined record
 * copyable through clone().
 */
package com.common.net.vo;

import java.util.Date;

public class ShareCommentAssociate extends ShareComment implements Cloneable {
    private String username;

    private String userportrait;

    private String replyusername;

    private Date time;

    /**
     * Primitive boolean, so unlike the inherited isreply it is never null and starts as false.
     */
    private boolean isfond;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserportrait() {
        return userportrait;
    }

    public void setUserportrait(String userportrait) {
        this.userportrait = userportrait;
    }

    public String getReplyusername() {
        return replyusername;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isIsfond() {
        return isfond;
    }

    public void setIsfond(boolean isfond) {
        this.isfond = isfond;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the original's Date object; since
     * the class is Cloneable, the declared exception is not thrown here.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
