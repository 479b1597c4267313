/*
 * Describes one folder of images for the folder picker, with its first image and image count. The
 * name is derived from the path, not set directly.
 */
package com.oa8000.android.common.model;

/**
 * 图片目录情报（上传图片时按目录选择）
 *
 */
public class ImageModel {
    // 目录路径
    private String dir;
    // 目录中第一张图片的路径
    private String firstImagePath;
    // 目录名称
    private String name;
    // 图片数量
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 设置目录路径，名称取路径的最后一段
     */
    public void setDir(String dir) {
        this.dir = dir;
        // "/storage/DCIM/Camera" gives "Camera"; a path without a slash becomes the whole name,
        // and a trailing slash gives an empty name. dir must not be null.
        int lastIndexOf = dir.lastIndexOf("/");
        this.name = dir.substring(lastIndexOf + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
