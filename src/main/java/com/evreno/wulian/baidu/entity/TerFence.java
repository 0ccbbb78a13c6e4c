/*
 * Serializable fence record holding an id and name, radius strings in two coordinate forms, an
 * alarm type, fence and coordinate type codes, audit times and users, a remark and a terminal
 * count. All fields are private behind getters and setters. getMeter is the only method that
 * derives a value: it parses the radius out of BaiduLatLngRadius.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

public class TerFence implements Serializable {
    private int fenceId;
    private String fenceName;
    /**
     * getMeter reads this field and needs at least one ';' in it followed by a number.
     */
    private String BaiduLatLngRadius;
    private String GoogleLatLngRadius;
    private String AlarmType;
    private int FenceType;
    private int CoordType;
    private String CreateTime;
    private String CreateUser;
    private String UpdateTime;
    private String UpdateUser;
    private String Remark;
    private int TerCount;

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public int getFenceId() {
        return fenceId;
    }

    public void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public String getBaiduLatLngRadius() {
        return BaiduLatLngRadius;
    }

    public void setBaiduLatLngRadius(String baiduLatLngRadius) {
        BaiduLatLngRadius = baiduLatLngRadius;
    }

    public String getGoogleLatLngRadius() {
        return GoogleLatLngRadius;
    }

    public void setGoogleLatLngRadius(String googleLatLngRadius) {
        GoogleLatLngRadius = googleLatLngRadius;
    }

    public String getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(String alarmType) {
        AlarmType = alarmType;
    }

    public int getFenceType() {
        return FenceType;
    }

    public void setFenceType(int fenceType) {
        FenceType = fenceType;
    }

    public int getCoordType() {
        return CoordType;
    }

    public void setCoordType(int coordType) {
        CoordType = coordType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUpdateUser() {
        return UpdateUser;
    }

    public void setUpdateUser(String updateUser) {
        UpdateUser = updateUser;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getTerCount() {
        return TerCount;
    }

    public void setTerCount(int terCount) {
        TerCount = terCount;
    }

    // radius is the second ';'-separated part of the Baidu coordinate string
    public float getMeter() {
        // Takes the piece after the first ';'. For example, "c1,c2;500" splits into
        // ["c1,c2","500"] and yields 500.0. A null string throws NullPointerException. A string
        // with no text after a ';' throws ArrayIndexOutOfBoundsException, and a non-numeric piece
        // throws NumberFormatException.
        return Float.valueOf(getBaiduLatLngRadius().split(";")[1]);
    }
}
