/*
 * Holds one permission name with its grant state, whether it needs a system request, and a refusal
 * message, and can be written to and read back from a Parcel.
 */
package com.fenvatia.permission.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一项权限及其状态，放在 Bundle 里交给 PermissionFragment。
 */
public class PermissionBean implements Parcelable {

    public String permission;
    /** 是否已授予 */
    public boolean hasPermission = false;
    /** 是否需要向系统申请（低于M时检测不了的才申请） */
    public boolean needRequest = true;
    /** 拒绝时对话框里的提示 */
    public String refuseMsg;

    public PermissionBean(String permission) {
        this.permission = permission;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them: permission, the two
     * flags, then refuseMsg.
     */
    protected PermissionBean(Parcel in) {
        permission = in.readString();
        hasPermission = in.readByte() != 0;
        needRequest = in.readByte() != 0;
        refuseMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
        // Each boolean is written as one byte, 1 for true, and the reader treats any nonzero byte
        // as true.
        dest.writeByte((byte) (hasPermission ? 1 : 0));
        dest.writeByte((byte) (needRequest ? 1 : 0));
        dest.writeString(refuseMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
