/*
 * A menu entry with an int key, a Drawable icon and a label, set directly or through the
 * constructor.
 */
package com.pet.vo;

import android.graphics.drawable.Drawable;

/**
 * 菜单
 */
public class MenuItemVo {

    public int key;
    public Drawable icon;
    public String name;

    public MenuItemVo() {
    }

    public MenuItemVo(int key, Drawable icon, String name) {
        this.key = key;
        this.icon = icon;
        this.name = name;
    }
}
