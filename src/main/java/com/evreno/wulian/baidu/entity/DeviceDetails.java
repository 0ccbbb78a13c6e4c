/*
 * Plain serializable data holder for one terminal's details and its vehicle: terminal identifiers,
 * SIM and guardian numbers, service dates, vehicle description, contact and record times. Every
 * field is a String, so dates and numbers stay as text and the whole object serializes with
 * default Java serialization.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

/**
 * 终端详情（含车辆信息），见DeviceInfoParse
 */
public class DeviceDetails implements Serializable {
	/**
	 * Checked when a serialized DeviceDetails is read back; if the value differs, objects stored
	 * earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String terName;
	/**
	 * terTypeId is text here, while Device keeps terTypeID as an int.
	 */
	private String terTypeId;
	private String imeiNo;
	private String simNo;
	private String guardianNo;	// 监护号码
	/**
	 * Dates are kept as text in whatever form they arrive; nothing here parses them.
	 */
	private String regDt;	// 入网时间
	private String expirationDt;	// 到期时间
	/**
	 * A String flag, not a boolean; this class doesn't interpret its values.
	 */
	private String isOpenImei;
	private String tag_24;
	private String tag1356;
	private String barndCarVersion;	// 品牌
	private String carTypeName;	// 车型
	private String carNum;	// 车牌
	private String carColor;
	private String carVin;
	private String carDisplacement;	// 排量
	private String setupTime;	// 安装时间
	private String contactName;
	private String contactTel;
	/**
	 * createTime and updateTime are also text, unlike the millisecond longs in Device.
	 */
	private String createTime;
	private String updateTime;
	private String regCertificateNumber;	// 登记证号
	private String engineNumber;	// 发动机号

	/**
	 * Getters return the stored values unchanged, and each is null until its setter runs.
	 */
	public String getTerName() {
		return terName;
	}

	public void setTerName(String terName) {
		this.terName = terName;
	}

	public String getTerTypeId() {
		return terTypeId;
	}

	public void setTerTypeId(String terTypeId) {
		this.terTypeId = terTypeId;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}

	public String getGuardianNo() {
		return guardianNo;
	}

	public void setGuardianNo(String guardianNo) {
		this.guardianNo = guardianNo;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}

	public String getExpirationDt() {
		return expirationDt;
	}

	public void setExpirationDt(String expirationDt) {
		this.expirationDt = expirationDt;
	}

	public String getIsOpenImei() {
		return isOpenImei;
	}

	public void setIsOpenImei(String isOpenImei) {
		this.isOpenImei = isOpenImei;
	}

	public String getTag_24() {
		return tag_24;
	}

	public void setTag_24(String tag_24) {
		this.tag_24 = tag_24;
	}

	public String getTag1356() {
		return tag1356;
	}

	public void setTag1356(String tag1356) {
		this.tag1356 = tag1356;
	}

	public String getBarndCarVersion() {
		return barndCarVersion;
	}

	public void setBarndCarVersion(String barndCarVersion) {
		this.barndCarVersion = barndCarVersion;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarVin() {
		return carVin;
	}

	public void setCarVin(String carVin) {
		this.carVin = carVin;
	}

	public String getCarDisplacement() {
		return carDisplacement;
	}

	public void setCarDisplacement(String carDisplacement) {
		this.carDisplacement = carDisplacement;
	}

	public String getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(String setupTime) {
		this.setupTime = setupTime;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getRegCertificateNumber() {
		return regCertificateNumber;
	}

	public void setRegCertificateNumber(String regCertificateNumber) {
		this.regCertificateNumber = regCertificateNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
}
