/*
 * Adds a fan's name, portrait and sex to the key fields inherited from UserFansKey; the two String
 * setters trim their input and keep null as null.
 */
package com.common.net.vo;

public class UserFans extends UserFansKey {
    private String fansname;

    private String fansportrait;

    /**
     * Boxed Boolean, so null can be stored as well as true and false.
     */
    private Boolean fanssex;

    public String getFansname() {
        return fansname;
    }

    public void setFansname(String fansname) {
        this.fansname = fansname == null ? null : fansname.trim();
    }

    public String getFansportrait() {
        return fansportrait;
    }

    public void setFansportrait(String fansportrait) {
        this.fansportrait = fansportrait == null ? null : fansportrait.trim();
    }

    public Boolean getFanssex() {
        return fanssex;
    }

    public void setFanssex(Boolean fanssex) {
        this.fanssex = fanssex;
    }
}
