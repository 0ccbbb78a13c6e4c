package com.evreno.wulian.baidu.custom.spinnerloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.custom.spinnerloading.Animation.CallbackAnimation;
import com.evreno.wulian.baidu.custom.spinnerloading.utils.SpinnerLoadingUtils;

/**
 * 加载动画：一圈小圆点，一个"波峰"绕圈转动，经过的圆点随之变大
 */
public class SpinnerLoading extends View {

	/** 空心圆点 */
	public static final int PAINT_MODE_STROKE = 0;
	/** 实心圆点 */
	public static final int PAINT_MODE_FILL = 1;

	/** 转一圈的时间（毫秒） */
	private static final long DURATION = 1200;
	/** 波峰处圆点放大的比例 */
	private static final float MAX_SCALE = 1.6f;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCircleRadius;
	private int mItemCount = 8;
	private float mProgress;
	private CallbackAnimation mAnimation;

	public SpinnerLoading(Context context) {
		this(context, null);
	}

	public SpinnerLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCircleRadius = 5 * context.getResources().getDisplayMetrics().density;
		mPaint.setColor(context.getResources().getColor(R.color.main_light_blue));
		mPaint.setStrokeWidth(Math.max(1f, mCircleRadius / 3));
		setPaintMode(PAINT_MODE_FILL);
		mAnimation = new CallbackAnimation(new CallbackAnimation.TransformationListener() {
			@Override
			public void onApplyTrans(float interpolatedTime) {
				mProgress = interpolatedTime;
				invalidate();
			}
		});
		mAnimation.setDuration(DURATION);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setInterpolator(new LinearInterpolator());
	}

	/** PAINT_MODE_STROKE 或 PAINT_MODE_FILL */
	public void setPaintMode(int mode) {
		mPaint.setStyle(mode == PAINT_MODE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		invalidate();
	}

	/** 圆点半径（px） */
	public void setCircleRadius(int radius) {
		mCircleRadius = radius;
		mPaint.setStrokeWidth(Math.max(1f, mCircleRadius / 3));
		requestLayout();
		invalidate();
	}

	/** 圆点个数 */
	public void setItemCount(int count) {
		mItemCount = count;
		requestLayout();
		invalidate();
	}

	/** 圆点所在圆圈的默认半径：相邻圆点中心相距3个圆点半径 */
	private float defaultRingRadius() {
		return (float) (3 * mCircleRadius * mItemCount / (2 * Math.PI));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) Math.ceil(2 * (defaultRingRadius() + MAX_SCALE * mCircleRadius)) + 2;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation(mAnimation);
	}

	@Override
	protected void onDetachedFromWindow() {
		clearAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemCount <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float ring = Math.min(cx, cy) - MAX_SCALE * mCircleRadius - 1;
		if (ring <= 0) {
			return;
		}
		double step = 2 * Math.PI / mItemCount;
		// 相邻两点的距离，波峰影响这个距离的两倍以内的圆点
		float[] first = SpinnerLoadingUtils.getVector(0, ring);
		float[] second = SpinnerLoadingUtils.getVector((float) step, ring);
		float spacing = SpinnerLoadingUtils.getLength(new float[]{second[0] - first[0], second[1] - first[1]});
		float[] head = SpinnerLoadingUtils.getVector((float) (2 * Math.PI * mProgress), ring);
		for (int i = 0; i < mItemCount; i++) {
			float[] p = SpinnerLoadingUtils.getVector((float) (step * i), ring);
			float d = SpinnerLoadingUtils.getDistance(p, head);
			float scale = 1 + (MAX_SCALE - 1) * Math.max(0, 1 - d / (2 * spacing));
			canvas.drawCircle(cx + p[0], cy + p[1], mCircleRadius * scale, mPaint);
		}
	}
}
