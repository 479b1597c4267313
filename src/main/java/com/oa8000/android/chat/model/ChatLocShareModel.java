/*
 * Serializable holder for one shared location: coordinates, address text, title, city and a flag.
 * ChatLocNavListAdapter reads addString as the row name and checkFlg to decide whether the
 * download label shows.
 */
package com.oa8000.android.chat.model;

import java.io.Serializable;

/**
 * 分享位置的一个地点
 */
public class ChatLocShareModel implements Serializable {
    /**
     * A fixed value, so Java serialization does not derive one from the class's current shape.
     */
    private static final long serialVersionUID = 1L;

    // 经度
    private double longitude;
    // 纬度
    private double latitude;
    // 地址
    private String addString;
    // 名称
    private String title;
    // 城市
    private String cityName;
    // 选中
    private boolean checkFlg;

    public ChatLocShareModel() {
    }

    /**
     * Leaves cityName null and checkFlg false until set; the no-arg constructor leaves every field
     * at its default.
     */
    public ChatLocShareModel(double longitude, double latitude, String addString, String title) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.addString = addString;
        this.title = title;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddString() {
        return addString;
    }

    public void setAddString(String addString) {
        this.addString = addString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }
}
