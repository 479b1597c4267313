/*
 * Wraps a File with a selection flag for the local file picker. Size text and sort order are read
 * from the file each time they are requested.
 */
package com.oa8000.android.common.model;

import java.io.File;

/**
 * 本地文件情报（从本机选择文件时使用）
 * 排序：目录在前，文件在后，同类按名称（不区分大小写）
 *
 */
public class LocalFileModel implements Comparable<LocalFileModel> {
    // 本地文件
    private File file;
    // 是否选中
    private boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 显示用的大小，1024进制，保留一位小数，例如 "(1.5KB)"
     */
    public String getSize() {
        // The length is read at call time, so the text follows the file on disk; a missing file
        // gives "(0.0B)".
        long size = file.length();
        double temp;
        if (size >= 1024 * 1024) {
            temp = (double) size / (1024 * 1024);
            return "(" + String.format("%.1f", temp) + "MB)";
        } else if (size >= 1024) {
            temp = (double) size / 1024;
            return "(" + String.format("%.1f", temp) + "KB)";
        }
        return "(" + String.format("%.1f", (double) size) + "B)";
    }

    @Override
    public int compareTo(LocalFileModel another) {
        // Directories sort before files regardless of name.
        if (file.isDirectory() && !another.getFile().isDirectory()) {
            return -1;
        }
        if (!file.isDirectory() && another.getFile().isDirectory()) {
            return 1;
        }
        // When both are the same kind, names are compared ignoring case: "b.txt" against "A.txt"
        // puts "A.txt" first.
        return file.getName().compareToIgnoreCase(another.getFile().getName());
    }
}
