/*
 * Serializable bean of three strings: title, content and image.
 */
package com.common.net.vo;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape.
 */
public class School implements Serializable {
    private String title;

    private String content;

    private String image;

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
}
