/*
 * Lets code that has no activity of its own, such as a service, start a permission request.
 * permissionRequest keeps the callback in a static map under a new integer key, because a callback
 * cannot travel in an Intent, and starts this activity with the permission list and the key as
 * extras. onCreate takes the callback out by that key and passes both to
 * PermissionFragment.prepareRequest. When there is saved state, onCreate does nothing more. A
 * missing callback or list finishes the activity at once.
 */
package com.fenvatia.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvatia.permission.PermissionCallback;
import com.fenvatia.permission.bean.PermissionBean;

import java.util.ArrayList;

/**
 * 透明的界面，不在Activity里（Service、Application）请求权限时用它承载 PermissionFragment，
 * 结果出来后由 PermissionFragment 关闭它。
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_CALLBACK = "callback_key";

    /** 回调不能放进Intent，按编号暂存到界面取走为止 */
    private static final SparseArray<PermissionCallback> sCallbacks = new SparseArray<>();
    private static int sNextKey = 0;

    public static void permissionRequest(Context context, ArrayList<PermissionBean> permissions, PermissionCallback callback) {
        int key;
        synchronized (sCallbacks) {
            // Keys count up from 0 under the same lock that onCreate takes, so two callers never
            // get the same key.
            key = sNextKey++;
            sCallbacks.put(key, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putParcelableArrayListExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_CALLBACK, key);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 重建时 PermissionFragment 由系统恢复
            return;
        }
        PermissionCallback callback;
        synchronized (sCallbacks) {
            int key = getIntent().getIntExtra(KEY_CALLBACK, -1);
            callback = sCallbacks.get(key);
            // The entry is removed as soon as it is read, so each callback is handed out only
            // once.
            sCallbacks.remove(key);
        }
        ArrayList<PermissionBean> permissions = getIntent().getParcelableArrayListExtra(KEY_PERMISSIONS);
        if (callback == null || permissions == null) {
            finish();
            return;
        }
        PermissionFragment.newInstant(permissions).prepareRequest(this, callback);
    }
}
