/*
 * Result holder with a public success flag, a message and a string ExtraData, each also reachable
 * through accessors.
 */
package com.evreno.wulian.baidu.entity;

public class OrderResult {

    public boolean IsSuccess;
    public String Msg;
    public String ExtraData;

    /**
     * Named isIsSuccess because the field itself is called IsSuccess.
     */
    public boolean isIsSuccess() {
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

    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }
}
