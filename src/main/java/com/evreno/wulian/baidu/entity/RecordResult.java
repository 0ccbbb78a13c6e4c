/*
 * Result holder with public fields and matching accessors: a string ExtraData, an integer Success
 * status, a record id and a message. Success is an int here, while HttpResult and OrderResult use
 * a boolean flag.
 */
package com.evreno.wulian.baidu.entity;

public class RecordResult {
    public String ExtraData;
    public int Success;
    public int RecID;
    public String Msg;

    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public int getSuccess() {
        return Success;
    }

    public void setSuccess(int success) {
        Success = success;
    }

    public int getRecID() {
        return RecID;
    }

    public void setRecID(int recID) {
        RecID = recID;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
