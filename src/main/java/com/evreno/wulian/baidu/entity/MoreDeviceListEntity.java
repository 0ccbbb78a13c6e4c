/*
 * Serializable row in a list of tracked devices. Its public fields hold identity, status codes and
 * names, heading, speed and several coordinate pairs, plus a checked flag for selection.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

public class MoreDeviceListEntity implements Serializable{
	//车辆userID，和userID时一样的
	public int TerId;
	public String Collection;
	//设备编号
	public String IMEI;
	//车辆用户名称名称
	public String TerName;
	//设备定位状态名称
	public String LocateTypeName;
	//设备定位状态
	public int LocateType;
	//设备运行状态名称
	public String RunStatusName;
	//设备状态
	public int RunStatus;
	//图标
	public String Icon;
	//航向角度
	public float Direction;
	//速度
	public String Speed;
	//车辆移动的（x轴）,离车载最远的一个点的坐标
	public Double MLongitude;
	//车辆移动的（y轴）,离车载最远的一个点的坐标
	public Double MLatitude;
	//车辆停车的（x轴）
	public Double BLongitude;
	//车辆停车的（y轴）
	public Double BLatitude;
	//车某一个时间点的经度（x轴）
	public Double Longitude;
	//某一个时间点车辆纬度（y轴）
	public Double Latitude;
	public String LocateTime;
	public boolean isChecked;
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
	 * isChecked.
	 */
	public  void setChecked(Boolean checked){
		this.isChecked=checked;
	}
	public boolean getChecked(){
		return this.isChecked;
	}

}
