/*
 * Holds one row of the message-center menu, with getter and setter pairs for an icon drawable, a
 * name and a description; every field stays null until set.
 */
package com.task.jjb.net.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of the message-center menu: its icon, name and description.
 */
public class ItemBean {
    private Drawable imageView;
    private String name;
    private String des;

    public Drawable getImageView() {
        return imageView;
    }

    public void setImageView(Drawable imageView) {
        this.imageView = imageView;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
