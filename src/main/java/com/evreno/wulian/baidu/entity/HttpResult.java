/*
 * Plain result holder with a success flag, a message and an integer ExtraData; the flag's getter
 * is named getIsSuccess rather than isIsSuccess.
 */
package com.evreno.wulian.baidu.entity;

public class HttpResult {
	private boolean IsSuccess;
	private String Msg;
	private int ExtraData;
	public boolean getIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public int getExtraData() {
		return ExtraData;
	}
	public void setExtraData(int extraData) {
		ExtraData = extraData;
	}
	
}
