/*
 * Serializable alarm message record. It holds alarm and device identifiers, the alarm code and
 * content, time strings, push text, a read flag, a total-items count and three coordinate pairs.
 * Only isRead and TotalItems are private with accessors; every other field is public.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

public class PushMsgPollEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public long AlarmId;
	public long TerId;
	public String TerName;
	public String IMEI;
	public String AlarmCode;
	public String AlarmContent;
	public String StartTime;
	public String EndTime;
	public String IntervalDesc;
	public String CreateTime;
	public String Remark;
	public String AlarmTime;
	public String PushContent;
	public String Msg;
	private int isRead;
	private int TotalItems;
	/**
	 * Leaves out AlarmTime, PushContent, Msg and all coordinates, so logs built from it do not
	 * show them.
	 */
	@Override
	public String toString() {
		return "PushMsgPollEntity [AlarmId=" + AlarmId + ", TerId=" + TerId + ", IMEI=" + IMEI + ", AlarmCode="
				+ AlarmCode + ", AlarmContent=" + AlarmContent + ", StartTime=" + StartTime + ", EndTime=" + EndTime
				+ ", IntervalDesc=" + IntervalDesc + ", CreateTime=" + CreateTime + ", Remark=" + Remark + ", TerName="
				+ TerName   + ", isRead=" + isRead + ", TotalItems=" + TotalItems + "]";
	}
	// 设备某一个时间点的经度（x轴）
	public double Longitude;
	// 某一个时间点设备纬度（y轴）
	public double Latitude;
	/**
	 * These coordinates are primitive doubles, so a value that was never set reads as 0.0 rather
	 * than null.
	 */
	public double BLongitude;
	public double BLatitude;
	public double MLongitude;
	public double MLatitude;
	
	public int getTotalItems() {
		return TotalItems;
	}

	public void setTotalItems(int totalItems) {
		TotalItems = totalItems;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
		
}
