/*
 * Describes one device command as ten nullable strings that Android can pass between components as
 * a Parcel and Java can serialize. writeToParcel and the Parcel constructor write and read the
 * fields by position, so both must keep the same field order. CREATOR connects the platform to
 * that constructor.
 */
package com.evreno.wulian.baidu.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceOrder implements Parcelable,Serializable{

	/**缺省值*/
	public String DefaultValue;
	/**帮助信息*/
	public String HelpText;
	/**描述*/
	public String Description;
	/**可选值标签*/
	public String OptionLabels;
	/**指令码*/
	public String OrderCode;
	/**原指令值*/
	public String OrderValue;
	/**指令值*/
	public String NewValue;
	/**控制类型 1：输入框 2：下拉框 3：按钮 4：列表（点击查看 获取终端http交互配置,获取并处理业务网关http交互配置）
	 * */
	public String ControlType;
	/**值类型 0：普通类型 字符 1：IP 2：数字 3：端口*/
	public String OrderType;
	/**可选值*/
	public String OptionValues;
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format: the Parcel constructor reads the strings back
		// in exactly this sequence, so adding or moving a field means changing both places
		// together.
		dest.writeString(DefaultValue);
		dest.writeString(HelpText);
		dest.writeString(Description);
		dest.writeString(OptionLabels);
		dest.writeString(OrderCode);
		dest.writeString(OrderValue);
		dest.writeString(NewValue);
		dest.writeString(ControlType);
		dest.writeString(OrderType);
		dest.writeString(OptionValues);
	}
	
	/**
	 * Parcelable requires this; the platform calls createFromParcel to rebuild an instance and
	 * newArray to size typed arrays.
	 */
	public static final Creator<DeviceOrder> CREATOR = new Creator<DeviceOrder>() {

		public DeviceOrder[] newArray(int size) {
			return new DeviceOrder[size];
		}
		
		public DeviceOrder createFromParcel(Parcel source) {
			return new DeviceOrder(source);
		}
	};
	

	public DeviceOrder(Parcel source) {
		DefaultValue=source.readString();
		HelpText=source.readString();
		Description=source.readString();
		OptionLabels=source.readString();
		OrderCode=source.readString();
		OrderValue=source.readString();
		NewValue=source.readString();
		ControlType=source.readString();
		OrderType=source.readString();
		OptionValues=source.readString();
	}
	/**
	 * Leaves every field null; callers fill the public fields directly.
	 */
	public DeviceOrder() {
		super();
	}
	
	
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "DeviceOrder{" +
				"DefaultValue='" + DefaultValue + '\'' +
				", HelpText='" + HelpText + '\'' +
				", Description='" + Description + '\'' +
				", OptionLabels='" + OptionLabels + '\'' +
				", OrderCode='" + OrderCode + '\'' +
				", OrderValue='" + OrderValue + '\'' +
				", NewValue='" + NewValue + '\'' +
				", ControlType='" + ControlType + '\'' +
				", OrderType='" + OrderType + '\'' +
				", OptionValues='" + OptionValues + '\'' +
				'}';
	}
}
