package com.fenvatia.permission;

import com.fenvatia.permission.bean.PermissionBean;

import java.util.List;

/**
 * 权限请求的结果回调。mIsShow、mNecessary 由 PermissionD.request() 写入，PermissionFragment 读取。
 */
public abstract class PermissionCallback {

    /** 被拒绝时是否弹出去设置的对话框 */
    public boolean mIsShow = false;
    /** 必须的权限：对话框关闭后退出应用 */
    public boolean mNecessary = false;

    /** 全部权限都已授予 */
    public abstract void hasPermission();

    /**
     * 有权限未授予
     *
     * @param deniedPermissions          未授予的权限
     * @param permanentDeniedPermissions 其中被永久拒绝的权限
     */
    public abstract void noPermissions(List<PermissionBean> deniedPermissions, List<PermissionBean> permanentDeniedPermissions);
}
