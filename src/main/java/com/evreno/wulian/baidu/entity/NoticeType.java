/*
 * Parcelable holder for one notice and its per-user read flag, so a notice can be passed between
 * Android components in a Parcel.
 */
package com.evreno.wulian.baidu.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条公告/通知消息（本地表里按用户保存，isRead为1表示已读）
 */
public class NoticeType implements Parcelable {
	private String _id;
	private String userid;
	private String title;
	private String cotent;
	private String type;
	private String time;
	private int isRead;

	public NoticeType() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
	 * means changing both methods.
	 */
	protected NoticeType(Parcel in) {
		_id = in.readString();
		userid = in.readString();
		title = in.readString();
		cotent = in.readString();
		type = in.readString();
		time = in.readString();
		isRead = in.readInt();
	}

	/**
	 * Parcel readers look up this static CREATOR to rebuild NoticeType objects and arrays.
	 */
	public static final Creator<NoticeType> CREATOR = new Creator<NoticeType>() {
		@Override
		public NoticeType createFromParcel(Parcel in) {
			return new NoticeType(in);
		}

		@Override
		public NoticeType[] newArray(int size) {
			return new NoticeType[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(userid);
		dest.writeString(title);
		dest.writeString(cotent);
		dest.writeString(type);
		dest.writeString(time);
		// isRead travels as an int: 1 for read and 0 otherwise, matching the notice table's
		// default of 0.
		dest.writeInt(isRead);
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCotent() {
		return cotent;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
