/*
 * Serializable holder of one picture location; the URL is set only in the constructor and has no
 * setter.
 */
package com.velnevik.icolleague.utils.bean;

import java.io.Serializable;

/**
 * 一张图片（图片地址，可以是网络地址或本地路径）
 */
public class BasePhotoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public BasePhotoBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
