package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.adapter.AdvertisementPageAdapter;
import com.evreno.wulian.baidu.util.DensityUtil;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager逐页显示图片，每3秒翻一页，布局里的子控件ll_point放小圆点
 */
public class ImageCycleView extends FrameLayout {

	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mPointGroup;
	private AdvertisementPageAdapter mAdapter;
	private int mCount;
	private Handler mHandler = new Handler();

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mCount > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCount);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(R.id.vp_cycle_pager);
		// 放在最底层，小圆点在它上面
		addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPointEnabled(position);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPointGroup = findViewById(R.id.ll_point);
	}

	/**
	 * 设置要显示的图片（地址或资源id的文本），从第一张开始轮播
	 */
	public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
		stopImageCycle();
		mCount = imageUrls.size();
		mAdapter = new AdvertisementPageAdapter(getContext(), new ArrayList<String>(imageUrls), listener);
		mViewPager.setAdapter(mAdapter);
		initPoints();
		mViewPager.setCurrentItem(0);
		setPointEnabled(0);
		startImageCycle();
	}

	/** 只有一张时不显示小圆点 */
	private void initPoints() {
		if (mPointGroup == null) {
			return;
		}
		mPointGroup.removeAllViews();
		if (mCount < 2) {
			return;
		}
		for (int i = 0; i < mCount; i++) {
			View point = new View(getContext());
			point.setBackgroundResource(R.drawable.lubo_v_point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5));
			params.leftMargin = DensityUtil.dip2px(getContext(), 8);
			point.setLayoutParams(params);
			mPointGroup.addView(point);
		}
	}

	private void setPointEnabled(int position) {
		if (mPointGroup == null) {
			return;
		}
		for (int i = 0; i < mPointGroup.getChildCount(); i++) {
			mPointGroup.getChildAt(i).setEnabled(i == position);
		}
	}

	public void startImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
		if (mCount > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	public void stopImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停轮播
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			stopImageCycle();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopImageCycle();
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		/** 点击第position张图片 */
		void onImageClick(int position, View imageView);

		/** 把imageURL显示到imageView上 */
		void displayImage(String imageURL, ImageView imageView);
	}
}
