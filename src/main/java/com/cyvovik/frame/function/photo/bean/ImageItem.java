/*
 * Serializable bean whose only state is the picture's sourcePath, set directly or through
 * setSourcePath.
 */
package com.cyvovik.frame.function.photo.bean;

import java.io.Serializable;

/**
 * 一张图片（本地路径或网址），整表放进 Intent 传给看图界面
 */
public class ImageItem implements Serializable {
    public String sourcePath;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
