/*
 * Plain data holder for one comment on a share, with one get/set pair per field and no logic;
 * ShareCommentAssociate extends it with display fields.
 */
package com.common.net.vo;

public class ShareComment {
    private String commentid;

    private String shareid;

    private String userid;

    private String content;

    /**
     * Integer rather than int, so null means no value and callers must check it before unboxing.
     */
    private Integer fond;

    private String fondusers;

    /**
     * Boolean has three states (true, false, null), and using a null one in a condition throws
     * NullPointerException.
     */
    private Boolean isreply;

    /**
     * Nothing here ties this to isreply, so it can be set while isreply is false or null.
     */
    private String replyuserid;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getFond() {
        return fond;
    }

    public void setFond(Integer fond) {
        this.fond = fond;
    }

    public String getFondusers() {
        return fondusers;
    }

    public void setFondusers(String fondusers) {
        this.fondusers = fondusers;
    }

    public Boolean getIsreply() {
        return isreply;
    }

    public void setIsreply(Boolean isreply) {
        this.isreply = isreply;
    }

    public String getReplyuserid() {
        return replyuserid;
    }

    public void setReplyuserid(String replyuserid) {
        this.replyuserid = replyuserid;
    }
}
