/*
 * Serializable bean for one attendance record: user, time, operation, address, coordinates as
 * strings, memo and photo attachments. The photo list starts as an empty ArrayList rather than
 * null, but setRecordPicList can replace it with any value, null included. hasRecordPic is a
 * separate flag and is not derived from the list, so the two can disagree unless the code filling
 * the record keeps them in step.
 */
package com.oa8000.android.hrwork.model;

import com.oa8000.android.common.model.AttachFileModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤记录（上下班打卡或定位上报的一条）
 */
public class HrWorkPersonModel implements Serializable {
    /**
     * An explicit version id, so the serialized identity doesn't depend on the default value Java
     * would compute from the class shape.
     */
    private static final long serialVersionUID = 1L;

    // 用户名称
    private String userName;
    // 时间
    private String locationTime;
    // 上班、下班等操作
    private String locationOperation;
    // 地址
    private String locationAddress;
    // 纬度
    private String latitude;
    // 经度
    private String longitude;
    // 说明
    private String locationMemo;
    // 是否有照片
    private boolean hasRecordPic;
    // 照片附件（没有照片时为空列表）
    private List<AttachFileModel> recordPicList = new ArrayList<AttachFileModel>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public String getLocationOperation() {
        return locationOperation;
    }

    public void setLocationOperation(String locationOperation) {
        this.locationOperation = locationOperation;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationMemo() {
        return locationMemo;
    }

    public void setLocationMemo(String locationMemo) {
        this.locationMemo = locationMemo;
    }

    public boolean isHasRecordPic() {
        return hasRecordPic;
    }

    public void setHasRecordPic(boolean hasRecordPic) {
        this.hasRecordPic = hasRecordPic;
    }

    /**
     * Returns the list held by this record, so changes a caller makes to it change the record too.
     */
    public List<AttachFileModel> getRecordPicList() {
        return recordPicList;
    }

    public void setRecordPicList(List<AttachFileModel> recordPicList) {
        this.recordPicList = recordPicList;
    }
}
