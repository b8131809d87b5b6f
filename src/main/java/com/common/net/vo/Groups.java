/*
 * Bean of three strings and a nullable Boolean, with plain accessors.
 */
package com.common.net.vo;

public class Groups {
    private String groupid;

    private String groupname;

    private String portrait;

    /**
     * As a Boolean wrapper named isrecommend, its getter is getIsrecommend, and it returns null
     * until set.
     */
    private Boolean isrecommend;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Boolean getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(Boolean isrecommend) {
        this.isrecommend = isrecommend;
    }
}
