/*
 * Animation subclass used as a frame clock: each frame runs the base transformation step, then
 * hands the interpolated time to a listener, which does its own drawing or updating.
 */
package com.evreno.wulian.baidu.custom.spinnerloading.Animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CallbackAnimation extends Animation {
    private TransformationListener mListener;
    public CallbackAnimation(TransformationListener listener) {
        mListener = listener;
        if (mListener == null) {
            mListener = listener;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The listener is called without a null check, so one must be set before the animation
        // starts.
        mListener.onApplyTrans(interpolatedTime);
    }

    /**
     * A null argument is ignored, so a listener can be replaced but never cleared.
     */
    public void setListener(TransformationListener mListener) {
        if (mListener == null) {
            return;
        }
        this.mListener = mListener;
    }

    /**
     * Receives the interpolated time of each animation step.
     */
    public interface TransformationListener {
        void onApplyTrans(float interpolatedTime);
    }
}
