/*
 * Headless fragment that drives one permission request through a fixed sequence and reports the
 * outcome to a PermissionCallback. The callback is parked in a static map under a random request
 * code, because only the code and the bean list travel in the fragment arguments. Once attached,
 * it sends the user to the unknown-apps install screen and then the overlay screen when those
 * permissions are requested and missing, resuming after each returns, and then asks the system for
 * the remaining runtime permissions. The result handler corrects special permissions, marks each
 * bean, shows an optional settings dialog and removes the callback and the fragment.
 */
package com.fenvatia.permission.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.PermissionD.R;

import com.fenvatia.permission.PermissionCallback;
import com.fenvatia.permission.PermissionD;
import com.fenvatia.permission.bean.PermissionBean;
import com.fenvatia.permission.support.PermissionsPageManager;
import com.fenvatia.permission.utils.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PermissionFragment extends Fragment {

    private static final String REQUEST_CODE = "request_code";
    private static final String PERMISSIONS_KEY = "permissions_key";

    /**
     * Request code to callback for requests in flight; the callback is not put into the arguments
     * Bundle, so it is looked up here by code, and resolveResult removes the entry when the
     * request ends.
     */
    private static final SparseArray<PermissionCallback> sContainer = new SparseArray<>();

    /**
     * Position in the sequence: 0 handles the install permission, 1 the overlay permission, any
     * higher value the runtime request. Reset to 0 each time the host Activity is created.
     */
    private int requestStep = 0;

    public static PermissionFragment newInstant(ArrayList<PermissionBean> permissions) {
        PermissionFragment fg = new PermissionFragment();
        Bundle bd = new Bundle();
        // Draws a code in 0..65534 and redraws while the code is already registered in sContainer,
        // so a new request does not take over a pending request's callback slot.
        int requestCode = new Random().nextInt(65535);
        while (sContainer.get(requestCode) != null) {
            requestCode = new Random().nextInt(65535);
        }
        bd.putInt(REQUEST_CODE, requestCode);
        bd.putParcelableArrayList(PERMISSIONS_KEY, permissions);
        fg.setArguments(bd);
        return fg;
    }

    //准备请求
    public void prepareRequest(Activity context, PermissionCallback callback) {
        // Registers the callback before the add transaction, because onActivityCreated may go
        // straight to resolveResult, which looks the callback up by this code.
        sContainer.put(getArguments().getInt(REQUEST_CODE), callback);
        context.getFragmentManager().beginTransaction().add(PermissionFragment.this, context.getClass().getName()).commit();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestStep = 0;
        requestPermissions();
    }

    /**
     * Each settings-screen case advances the step before leaving, so either the immediate
     * recursive call or the later onActivityResult continues at the next step. When that
     * permission was not requested or is already held, the step is skipped by recursing at once.
     */
    private void requestPermissions() {
        ArrayList<PermissionBean> permissions = getArguments().getParcelableArrayList(PERMISSIONS_KEY);
        int requestCode = getArguments().getInt(REQUEST_CODE);
        switch (requestStep) {
            case 0:
                requestStep++;
                //安装权限
                if (!PermissionCheckUtil.containsPermission(permissions, Manifest.permission.REQUEST_INSTALL_PACKAGES) || PermissionCheckUtil.isHasInstallPermission(getActivity())) {
                    requestPermissions();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName())), requestCode);
                }
                break;
            case 1:
                requestStep++;
                //弹窗权限
                if (!PermissionCheckUtil.containsPermission(permissions, Manifest.permission.SYSTEM_ALERT_WINDOW) || PermissionCheckUtil.isHasOverlaysPermission(getActivity())) {
                    requestPermissions();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), requestCode);
                }
                break;
            default:
                if (PermissionsPageManager.isAndroidM()) {
                    // Only the beans PermissionCheckUtil reports as denied go into the system
                    // request; its answer comes back to onRequestPermissionsResult under the same
                    // code.
                    List<PermissionBean> deniedPermissions = PermissionCheckUtil.getDeniedPermissions(permissions, true);
                    if (!deniedPermissions.isEmpty()) {
                        String[] permissionArr = new String[deniedPermissions.size()];
                        for (int i = 0; i < deniedPermissions.size(); i++) {
                            permissionArr[i] = deniedPermissions.get(i).permission;
                        }
                        requestPermissions(permissionArr, requestCode);
                    } else {
                        // Nothing is left to ask for, so the result is resolved without a system
                        // request.
                        PermissionCallback callback = sContainer.get(requestCode);
                        if (callback == null) {
                            return;
                        }
                        resolveResult(permissions, callback, requestCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying this fragment's own code resume the sequence; the step is posted
        // to the main looper 200 ms later instead of running inline.
        if (requestCode == getArguments().getInt(REQUEST_CODE)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermissions();
                }
            }, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = sContainer.get(requestCode);
        if (callback == null) {
            return;
        }
        // System results for some entries are overwritten in place: the install and overlay
        // permissions by a live check of their settings, and ANSWER_PHONE_CALLS and
        // READ_PHONE_NUMBERS are counted as granted below Android O.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[i])) {
                grantResults[i] = PermissionCheckUtil.isHasInstallPermission(getActivity()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i])) {
                grantResults[i] = PermissionCheckUtil.isHasOverlaysPermission(getActivity()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else if (Manifest.permission.ANSWER_PHONE_CALLS.equals(permissions[i]) || Manifest.permission.READ_PHONE_NUMBERS.equals(permissions[i])) {
                grantResults[i] = PermissionsPageManager.isAndroidO() ? grantResults[i] : PackageManager.PERMISSION_GRANTED;
            }
        }
        List<String> permissionList = Arrays.asList(permissions);
        ArrayList<PermissionBean> permissionsBean = getArguments().getParcelableArrayList(PERMISSIONS_KEY);
        // Beans are matched to results by name through indexOf, so a name requested twice takes
        // the first result for both; beans absent from this system request keep their earlier
        // state.
        for (PermissionBean pb : permissionsBean) {
            if (permissionList.contains(pb.permission)) {
                pb.hasPermission = (grantResults[permissionList.indexOf(pb.permission)] == PackageManager.PERMISSION_GRANTED);
            }
        }
        resolveResult(permissionsBean, callback, requestCode);
    }

    /**
     * Splits denied beans into all denied and the subset PermissionCheckUtil reports as
     * permanently denied; both lists go to noPermissions. With mIsShow set the report waits for a
     * dialog button, otherwise it is sent at once.
     */
    private void resolveResult(ArrayList<PermissionBean> permissionsBean, final PermissionCallback callback, int requestCode) {
        final List<PermissionBean> deniedPermissions = PermissionCheckUtil.getDeniedPermissions(permissionsBean, false);
        if (deniedPermissions.isEmpty()) {
            callback.hasPermission();
        } else {
            final List<PermissionBean> permanentDeniedPermissions = new ArrayList<>();
            for (PermissionBean pb : deniedPermissions) {
                if (PermissionCheckUtil.checkPermissionPermanentDenied(getActivity(), pb)) {
                    permanentDeniedPermissions.add(pb);
                }
            }
            if (callback.mIsShow) {
                final AlertDialog settingDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).create();
                View view = View.inflate(getActivity(), R.layout.dialog_open_permission_setting, null);
                TextView tv = view.findViewById(R.id.tv_time_select_msg);
                // The dialog shows the first denied bean's message; when that is empty the
                // layout's own text stays.
                if (!TextUtils.isEmpty(deniedPermissions.get(0).refuseMsg)) {
                    tv.setText(deniedPermissions.get(0).refuseMsg);
                }
                view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        settingDialog.dismiss();
                        if (view.getContext() instanceof PermissionActivity) {
                            ((Activity) view.getContext()).finish();
                        }
                        // With mNecessary set the process exits here, so noPermissions is not
                        // reached on this path.
                        if (callback.mNecessary) {
                            System.exit(0);
                        }
                        callback.noPermissions(deniedPermissions, permanentDeniedPermissions);
                    }
                });
                view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm button differs from cancel only by opening the system
                        // permission page first.
                        PermissionD.startPermissionPage(view.getContext());
                        settingDialog.dismiss();
                        if (view.getContext() instanceof PermissionActivity) {
                            ((Activity) view.getContext()).finish();
                        }
                        if (callback.mNecessary) {
                            System.exit(0);
                        }
                        callback.noPermissions(deniedPermissions, permanentDeniedPermissions);
                    }
                });
                settingDialog.setCanceledOnTouchOutside(false);
                settingDialog.setView(view);
                settingDialog.show();
            } else {
                callback.noPermissions(deniedPermissions, permanentDeniedPermissions);
            }
        }
        // Cleanup runs right after the dialog is shown, not after a button press; the button
        // listeners still hold the callback and both lists through their own references.
        sContainer.remove(requestCode);
        getFragmentManager().beginTransaction().remove(PermissionFragment.this).commit();

        // PermissionActivity exists only to host this request, so it is closed here, or by the
        // dialog's buttons while the dialog is shown.
        if (getActivity() instanceof PermissionActivity && (deniedPermissions.isEmpty() || !callback.mIsShow)) {
            //如果是在PermissionActivity中请求，返回后直接finish该页面
            getActivity().finish();
        }
    }
}
