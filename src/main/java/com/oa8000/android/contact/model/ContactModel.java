/*
 * Holds one address-book entry in mutable fields with plain getters and setters.
 * ContactManager.getContactModel fills it from server JSON, while department rows fill only id,
 * deptId and name. Being Serializable, an instance can be written with Java serialization as long
 * as its fields stay serializable.
 */
package com.oa8000.android.contact.model;

import java.io.Serializable;

/**
 * 通讯录人员（按部门显示时也用于部门行，此时ID为 "deptOption"）。
 * 文字项默认为空字符串。
 */
public class ContactModel implements Serializable {
    /**
     * A fixed version ID for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    // 联系人ID
    private String id = "";
    // 姓名
    private String name = "";
    // 部门名称
    private String dep = "";
    // 部门ID（部门行为部门ID；新建时为部门文本）
    private String deptId = "";
    // 姓名拼音
    private String mPy = "";
    // 移动电话
    private String phone = "";
    // 住宅电话
    private String homePhone = "";
    // 商务电话
    private String bizPhone = "";
    // 其他电话
    private String othersPhone = "";
    // 传真
    private String personalFox = "";
    // 个人邮箱
    private String email = "";
    // 工作邮箱
    private String mBussinessEmail = "";
    // 其他邮箱
    private String othersEmail = "";
    // 公司
    private String personalCompany = "";
    // 称谓
    private String appellation = "";
    // 个人地址
    private String address = "";
    // 个人邮编
    private String personalPostCode = "";
    // 工作地址
    private String workAddress = "";
    // 工作邮编
    private String bussinessPostCode = "";
    // 个人网页
    private String personalWeb = "";
    // 工作网页
    private String bussinessWeb = "";
    // 生日
    private String mBirthday = "";
    // 备注
    private String personalMemo = "";
    // 头像的本地路径
    private String photoUrl = "";
    // 头像路径
    private String imagePath = "";
    // 是否已关注
    private boolean concernFlg;
    // 批量选择标识
    private boolean checkFlg;
    // 选择状态（0:未选择）
    private int isSelected;

    /**
     * Returns "deptOption" for department rows built by getAddressListByDeptId.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters store any value, including null, in place of the "" default, so getters return a
     * non-null value only while callers never pass null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Empty for department rows, which keep their name in name.
     */
    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getmPy() {
        return mPy;
    }

    /**
     * getContactModel stores one uppercase letter, another letter-like first character, or "#";
     * list grouping reads this value.
     */
    public void setmPy(String mPy) {
        this.mPy = mPy;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getBizPhone() {
        return bizPhone;
    }

    public void setBizPhone(String bizPhone) {
        this.bizPhone = bizPhone;
    }

    public String getOthersPhone() {
        return othersPhone;
    }

    public void setOthersPhone(String othersPhone) {
        this.othersPhone = othersPhone;
    }

    public String getPersonalFox() {
        return personalFox;
    }

    public void setPersonalFox(String personalFox) {
        this.personalFox = personalFox;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getmBussinessEmail() {
        return mBussinessEmail;
    }

    public void setmBussinessEmail(String mBussinessEmail) {
        this.mBussinessEmail = mBussinessEmail;
    }

    public String getOthersEmail() {
        return othersEmail;
    }

    public void setOthersEmail(String othersEmail) {
        this.othersEmail = othersEmail;
    }

    public String getPersonalCompany() {
        return personalCompany;
    }

    public void setPersonalCompany(String personalCompany) {
        this.personalCompany = personalCompany;
    }

    public String getAppellation() {
        return appellation;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonalPostCode() {
        return personalPostCode;
    }

    public void setPersonalPostCode(String personalPostCode) {
        this.personalPostCode = personalPostCode;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getBussinessPostCode() {
        return bussinessPostCode;
    }

    public void setBussinessPostCode(String bussinessPostCode) {
        this.bussinessPostCode = bussinessPostCode;
    }

    public String getPersonalWeb() {
        return personalWeb;
    }

    public void setPersonalWeb(String personalWeb) {
        this.personalWeb = personalWeb;
    }

    public String getBussinessWeb() {
        return bussinessWeb;
    }

    public void setBussinessWeb(String bussinessWeb) {
        this.bussinessWeb = bussinessWeb;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getPersonalMemo() {
        return personalMemo;
    }

    public void setPersonalMemo(String personalMemo) {
        this.personalMemo = personalMemo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isConcernFlg() {
        return concernFlg;
    }

    /**
     * getContactModel sets this only when the JSON value is exactly "true".
     */
    public void setConcernFlg(boolean concernFlg) {
        this.concernFlg = concernFlg;
    }

    public boolean isCheckFlg() {
        return checkFlg;
    }

    /**
     * Not filled from JSON by getContactModel, so it stays false until the screen sets it.
     */
    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    /**
     * 0 means not selected, which is also the default.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
