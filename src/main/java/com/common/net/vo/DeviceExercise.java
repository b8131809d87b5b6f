/*
 * Holds one device's exercise record: a trimmed device id, seven float scores and a time, with
 * plain getters and setters and a shallow clone.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

public class DeviceExercise implements Serializable, Cloneable {
    private String deviceId;

    /**
     * Each Float score starts at 0 rather than null, though a setter can still store null.
     */
    private Float strenuous = 0F;

    private Float uniform = 0F;

    private Float sit = 0F;

    private Float slumber = 0F;

    private Float calories = 0F;

    private Float mood = 0F;

    private Float health = 0F;

    private Date time;

    /**
     * Object.clone copies the fields shallowly, so the copy shares the same Date instance as the
     * original, and changing that Date through one changes it for both. The catch cannot be
     * reached here because the class implements Cloneable, so null is not returned.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Surrounding whitespace is removed, so " a1 " is stored as "a1"; null stays null.
        this.deviceId = deviceId == null ? null : deviceId.trim();
    }

    public Float getStrenuous() {
        return strenuous;
    }

    public void setStrenuous(Float strenuous) {
        this.strenuous = strenuous;
    }

    public Float getUniform() {
        return uniform;
    }

    public void setUniform(Float uniform) {
        this.uniform = uniform;
    }

    public Float getSit() {
        return sit;
    }

    public void setSit(Float sit) {
        this.sit = sit;
    }

    public Float getSlumber() {
        return slumber;
    }

    public void setSlumber(Float slumber) {
        this.slumber = slumber;
    }

    public Float getCalories() {
        return calories;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }

    public Float getMood() {
        return mood;
    }

    public void setMood(Float mood) {
        this.mood = mood;
    }

    public Float getHealth() {
        return health;
    }

    public void setHealth(Float health) {
        this.health = health;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
