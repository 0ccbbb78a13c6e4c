package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evreno.wulian.baidu.util.DensityUtil;

/**
 * 圆形底图（首页上拉把手的圆），没有指定大小时为32dp
 */
public class ImageCircle extends View {

	private Paint mPaint;
	private int mDefaultSize;

	public ImageCircle(Context context) {
		this(context, null);
	}

	public ImageCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#802D8CF0"));
		mDefaultSize = DensityUtil.dip2px(context, 32);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}
}
