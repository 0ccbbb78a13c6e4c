/*
 * Fluent entry point for runtime permission requests. with() wraps a context; permissions(),
 * showDialog(), necessary() and modifyDialogMsg() fill in the request; request() runs it.
 * request() first checks the current grant state and answers the callback directly when nothing is
 * missing. Otherwise it copies the dialog and exit flags onto the callback and hands the bean list
 * to a PermissionFragment attached to the Activity, or to PermissionActivity when the context is
 * not an Activity.
 */
package com.fenvatia.permission;

import android.app.Activity;
import android.content.Context;

import com.fenvatia.permission.bean.PermissionBean;
import com.fenvatia.permission.support.PermissionsPageManager;
import com.fenvatia.permission.ui.PermissionActivity;
import com.fenvatia.permission.ui.PermissionFragment;
import com.fenvatia.permission.utils.PermissionCheckUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PermissionD {

    /**
     * Held weakly so a pending builder does not keep an Activity alive. From Android M on,
     * request() returns early once it is cleared.
     */
    private WeakReference<Context> mContext;

    private ArrayList<PermissionBean> mPermissions = new ArrayList<>();
    private boolean mIsShow = false;
    private boolean mNecessary = false;

    private PermissionD(Context context) {
        mContext = new WeakReference<>(context);
    }

    public static PermissionD with(Context context) {
        return new PermissionD(context);
    }

    /**
     * Replaces any earlier list; each string becomes one PermissionBean, and a repeated string
     * gives two separate beans.
     */
    public PermissionD permissions(String... permissions) {
        mPermissions.clear();
        for (String it : permissions) {
            mPermissions.add(new PermissionBean(it));
        }
        return this;
    }

    public PermissionD showDialog(boolean isShow) {
        this.mIsShow = isShow;
        return this;
    }

    public PermissionD necessary(boolean necessary) {
        this.mNecessary = necessary;
        return this;
    }

    /**
     * Messages are matched by position to the list built by permissions(), so that call must come
     * first; the denial dialog later shows the message of the first still-denied bean.
     */
    public PermissionD modifyDialogMsg(String... msgs) {
        for (int i = 0; i < msgs.length; i++) {
            PermissionBean pb = mPermissions.get(i);
            if (pb != null) {
                pb.refuseMsg = msgs[i];
            }
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        // Below Android M the permissions were granted at install time, so the callback is told so.
        if (PermissionsPageManager.isAndroidM()) {
            //判断传递的参数是否有效
            if (mContext == null || mContext.get() == null || callback == null || mPermissions == null || mPermissions.isEmpty()) {
                return;
            }
            Context context = mContext.get();
            //当前界面是否有权限
            PermissionCheckUtil.filterPermissions(context, mPermissions);
            if (PermissionCheckUtil.allPermissionGranted(mPermissions)) {
                callback.hasPermission();
            } else {
                // The dialog and exit flags travel on the callback, because the fragment and
                // PermissionActivity receive only the callback and the bean list.
                callback.mIsShow = this.mIsShow;
                callback.mNecessary = this.mNecessary;
                if (context instanceof Activity) {
                    PermissionFragment.newInstant(mPermissions).prepareRequest((Activity) context, callback);
                } else {
                    //如果当前没有处在activity界面，那么使用PermissionActivity去请求权限
                    PermissionActivity.permissionRequest(context, mPermissions, callback);
                }
            }
        } else if (callback != null) {
            callback.hasPermission();
        }
    }


    public static void startPermissionPage(Context context) {
        PermissionsPageManager.startPermissionPage(context);
    }
}
