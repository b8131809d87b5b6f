/*
 * Serializable bean of id, title, content, image, a Date time and an Integer comment, each with a
 * plain getter and setter.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes the default id from the class shape, and
 * adding or removing a field changes it.
 */
public class Affiche implements Serializable {
    private String id;

    private String title;

    private String content;

    private String image;

    /**
     * getTime returns the stored Date object itself, so changing the returned Date changes this
     * bean.
     */
    private Date time;

    /**
     * comment is an Integer, not text, and may be null.
     */
    private Integer comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }
}
