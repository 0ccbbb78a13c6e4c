/*
 * Plain serializable data holder for one terminal, shared by the device list, the live position
 * and track points, so each use fills only the fields it needs. It carries identity, alarm state,
 * times as millisecond longs, three coordinate pairs, signal and power readings, and status. Every
 * field is a primitive or a String, so the whole object serializes with default Java
 * serialization.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

/**
 * 一台终端（设备列表、实时位置、轨迹点共用）；整个列表按对象序列化缓存在数据库里
 */
public class Device implements Serializable {
	/**
	 * Checked when a serialized Device is read back; if the value differs, objects stored earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Total count for the whole list, carried on each item rather than on the list itself.
	 */
	private int totalItems;	// 列表总条数
	private int terId;
	private int terTypeID;
	private String terName;
	private String terTypeName;	// 终端型号代码
	private String imeiNo;
	private String ownerId;
	private String classId;	// 代理商id（AgentId）
	private String isRecording;
	private String alarmContent;
	private boolean alarm;	// 状态为报警
	/**
	 * The time fields are millisecond longs and stay 0 when unset.
	 */
	private long alarmDt;	// 报警时间（毫秒）
	private long lastCmdDt;	// 最后通讯时间（毫秒）
	private long createDt;	// 轨迹点时间（毫秒）
	private int follow;	// 1关注，0未关注
	private int direct;	// 方向（度）
	/**
	 * Three coordinate pairs are kept side by side; none of them is derived from another here.
	 */
	private double lat;	// 百度纬度
	private double lon;	// 百度经度
	private double latGps;	// GPS纬度
	private double lonGps;	// GPS经度
	private double gLat;	// MLatitude
	private double gLon;	// MLongitude
	private String locateType;	// 定位方式文字
	private String locateTime;
	private int powerRate;	// 电量
	/**
	 * Signal readings and speed are kept as text, not numbers.
	 */
	private String gpsRate;	// 卫星信号
	private String gsmRate;	// GSM信号
	private String dipperRate;	// 北斗信号
	private String rate;	// 速度
	private String stopDt;	// 停留时间
	private String stopTimeSpan;	// 停留时长
	private int stayTime;
	/**
	 * An unset status stays 0, which reads as online rather than -1, unknown.
	 */
	private int terUseStatuse;	// 0在线 1离线 3未启用 4其他，-1未知
	private String runStatusName;
	private String mileage;	// 轨迹里程
	private String address;	// 地址

	public int getTotalItems() {
		return totalItems;
	}

	/**
	 * Setters store values as given; none checks ranges such as direction in degrees or power
	 * rate.
	 */
	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public int getTerId() {
		return terId;
	}

	public void setTerId(int terId) {
		this.terId = terId;
	}

	public int getTerTypeID() {
		return terTypeID;
	}

	public void setTerTypeID(int terTypeID) {
		this.terTypeID = terTypeID;
	}

	public String getTerName() {
		return terName;
	}

	public void setTerName(String terName) {
		this.terName = terName;
	}

	public String getTerTypeName() {
		return terTypeName;
	}

	public void setTerTypeName(String terTypeName) {
		this.terTypeName = terTypeName;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getIsRecording() {
		return isRecording;
	}

	public void setIsRecording(String isRecording) {
		this.isRecording = isRecording;
	}

	public String getAlarmContent() {
		return alarmContent;
	}

	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}

	/**
	 * The alarm flag is false until setAlarm(true) is called.
	 */
	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public long getAlarmDt() {
		return alarmDt;
	}

	public void setAlarmDt(long alarmDt) {
		this.alarmDt = alarmDt;
	}

	public long getLastCmdDt() {
		return lastCmdDt;
	}

	public void setLastCmdDt(long lastCmdDt) {
		this.lastCmdDt = lastCmdDt;
	}

	public long getCreateDt() {
		return createDt;
	}

	public void setCreateDt(long createDt) {
		this.createDt = createDt;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLatGps() {
		return latGps;
	}

	public void setLatGps(double latGps) {
		this.latGps = latGps;
	}

	public double getLonGps() {
		return lonGps;
	}

	public void setLonGps(double lonGps) {
		this.lonGps = lonGps;
	}

	public double getgLat() {
		return gLat;
	}

	public void setgLat(double gLat) {
		this.gLat = gLat;
	}

	public double getgLon() {
		return gLon;
	}

	public void setgLon(double gLon) {
		this.gLon = gLon;
	}

	public String getLocateType() {
		return locateType;
	}

	public void setLocateType(String locateType) {
		this.locateType = locateType;
	}

	public String getLocateTime() {
		return locateTime;
	}

	public void setLocateTime(String locateTime) {
		this.locateTime = locateTime;
	}

	public int getPowerRate() {
		return powerRate;
	}

	public void setPowerRate(int powerRate) {
		this.powerRate = powerRate;
	}

	public String getGpsRate() {
		return gpsRate;
	}

	public void setGpsRate(String gpsRate) {
		this.gpsRate = gpsRate;
	}

	public String getGsmRate() {
		return gsmRate;
	}

	public void setGsmRate(String gsmRate) {
		this.gsmRate = gsmRate;
	}

	public String getDipperRate() {
		return dipperRate;
	}

	public void setDipperRate(String dipperRate) {
		this.dipperRate = dipperRate;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStopDt() {
		return stopDt;
	}

	public void setStopDt(String stopDt) {
		this.stopDt = stopDt;
	}

	public String getStopTimeSpan() {
		return stopTimeSpan;
	}

	public void setStopTimeSpan(String stopTimeSpan) {
		this.stopTimeSpan = stopTimeSpan;
	}

	public int getStayTime() {
		return stayTime;
	}

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}

	public int getTerUseStatuse() {
		return terUseStatuse;
	}

	public void setTerUseStatuse(int terUseStatuse) {
		this.terUseStatuse = terUseStatuse;
	}

	public String getRunStatusName() {
		return runStatusName;
	}

	public void setRunStatusName(String runStatusName) {
		this.runStatusName = runStatusName;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
