/*
 * Shows a loading spinner as a centred, wrap-content view added directly to the WindowManager
 * rather than as a Dialog. show inflates the layout on first use, sets up the SpinnerLoading
 * inside it and adds it to the window, replacing any earlier attachment. dismiss, or a long press
 * on the view, removes it and drops the reference, so the next show inflates a fresh view. isShow
 * reports the last show or dismiss.
 */
package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.custom.spinnerloading.SpinnerLoading;
import com.evreno.wulian.baidu.util.DensityUtil;

public class LoadingDialog {
    private Context mContext;
    private WindowManager mWm;
    private WindowManager.LayoutParams mParams;
    private View mView;

    private boolean isShow = false;
    public LoadingDialog(Context mContext) {
        this.mContext = mContext;
        // 获取WindowManager
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();

        // 设置Window参数
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度设置为wrap_content
        mParams.format = PixelFormat.TRANSLUCENT;// 支持的像素格式
        mParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// Window焦点设置,可以点击外面，不能获取焦点输入
        mParams.gravity = Gravity.CENTER;// 设置重力
    }

    public void show() {
        try{
            if (mView == null) {
                // 填充布局
                mView = View.inflate(mContext, R.layout.loading_dialog, null);
                mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dismiss();
                        return true;
                    }
                });
            }
            // Spinner settings are applied again on every show: eight filled dots with a 5dp
            // radius.
            SpinnerLoading view = mView.findViewById(R.id.spinner_loading);
            view.setPaintMode(SpinnerLoading.PAINT_MODE_FILL);
            int circleRadius = DensityUtil.dip2px(mContext, 5);
            view.setCircleRadius(circleRadius);
            view.setItemCount(8);
            // 防止已经show过了，又调用show()
            if (mView.getParent() != null) {
                mWm.removeView(mView);
            }

            // 添加loading到Window
            mWm.addView(mView, mParams);
            // Any exception from inflating or adding the window is swallowed, and isShow is then
            // left unchanged.
            isShow = true;
        }catch (Exception e){}

    }

    public void dismiss() {
        if (mView == null) {
            return;
        }

        if (mView.getParent() != null) {
            // removeViewImmediate detaches the view synchronously, so it is already gone before
            // mView is cleared.
            mWm.removeViewImmediate(mView);
        }

        mView = null;
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }

}
