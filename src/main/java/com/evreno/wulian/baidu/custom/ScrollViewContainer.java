package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的容器：第一个子控件是第一页，第二个是第二页，都和容器一样大。
 * 在第一页上拉翻到第二页，在第二页下拉回到第一页；松手后自动滑到停靠位置。
 * mMoveLen 为第一页的偏移：0 在第一页，-高度 在第二页。
 */
public class ScrollViewContainer extends ViewGroup {

	/** 每一步移动的距离（占高度的比例）和间隔 */
	private static final float STEP = 1f / 12f;
	private static final long STEP_PERIOD = 10;

	public float mMoveLen;
	public MyTimer mTimer;

	private int mViewHeight;
	private int mCurrentViewIndex = 0;
	private float mTarget;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private int mTouchSlop;
	private OnMoveLenListener mOnMoveLenListener;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTimer = new MyTimer(new Runnable() {
			@Override
			public void run() {
				autoMove();
			}
		});
	}

	public void setOnMoveLenListener(OnMoveLenListener listener) {
		mOnMoveLenListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
		if (height != mViewHeight && mViewHeight > 0 && mCurrentViewIndex == 1) {
			mMoveLen = -height;
		}
		mViewHeight = height;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) mMoveLen;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTimer.cancel();
				mDownX = ev.getX();
				mDownY = ev.getY();
				mLastY = mDownY;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && mViewHeight > 0) {
					float dx = ev.getX() - mDownX;
					float dy = ev.getY() - mDownY;
					// 竖直方向超过触摸阈值、方向是翻页方向、且手指下的内容已滚到头时开始拖动
					if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
							&& ((mCurrentViewIndex == 0 && dy < 0) || (mCurrentViewIndex == 1 && dy > 0))
							&& !canScrollAt(getChildAt(mCurrentViewIndex), mDownX, mDownY - getChildAt(mCurrentViewIndex).getTop(), dy < 0 ? 1 : -1)) {
						mDragging = true;
						mLastY = ev.getY();
						// 子控件收到取消，不会当作点击
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						if (getParent() != null) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
				}
				if (mDragging) {
					setMoveLen(mMoveLen + ev.getY() - mLastY);
					mLastY = ev.getY();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					release();
					return true;
				}
				break;
			default:
				break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** (x, y) 处（view 的坐标）的某个控件还能否沿 direction 滚动 */
	private static boolean canScrollAt(View view, float x, float y, int direction) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			float cx = x + group.getScrollX();
			float cy = y + group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && cx >= child.getLeft() && cx < child.getRight()
						&& cy >= child.getTop() && cy < child.getBottom()
						&& canScrollAt(child, cx - child.getLeft(), cy - child.getTop(), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 松手：拖过四分之一高度就翻页，否则回到原页 */
	private void release() {
		if (mCurrentViewIndex == 0) {
			mTarget = -mMoveLen > mViewHeight / 4f ? -mViewHeight : 0;
		} else {
			mTarget = mMoveLen + mViewHeight > mViewHeight / 4f ? 0 : -mViewHeight;
		}
		mTimer.schedule(STEP_PERIOD);
	}

	private void autoMove() {
		float step = Math.max(1, mViewHeight * STEP);
		if (Math.abs(mTarget - mMoveLen) <= step) {
			setMoveLen(mTarget);
			mCurrentViewIndex = mTarget == 0 ? 0 : 1;
			mTimer.cancel();
		} else {
			setMoveLen(mMoveLen + (mTarget > mMoveLen ? step : -step));
		}
	}

	private void setMoveLen(float len) {
		if (len > 0) {
			len = 0;
		} else if (len < -mViewHeight) {
			len = -mViewHeight;
		}
		mMoveLen = len;
		requestLayout();
		if (mOnMoveLenListener != null && mViewHeight > 0) {
			mOnMoveLenListener.moveLen(-mMoveLen / mViewHeight);
		}
	}

	/** 拖动比例：0 第一页，1 第二页 */
	public interface OnMoveLenListener {
		void moveLen(float len);
	}

	/** 在主线程按固定间隔重复执行一个任务 */
	public static class MyTimer {
		private Handler mHandler = new Handler();
		private Runnable mTask;
		private long mPeriod;
		private boolean mRunning;

		private Runnable mLoop = new Runnable() {
			@Override
			public void run() {
				if (mRunning) {
					mTask.run();
					if (mRunning) {
						mHandler.postDelayed(this, mPeriod);
					}
				}
			}
		};

		public MyTimer(Runnable task) {
			mTask = task;
		}

		public void schedule(long period) {
			cancel();
			mPeriod = period;
			mRunning = true;
			mHandler.postDelayed(mLoop, period);
		}

		public void cancel() {
			mRunning = false;
			mHandler.removeCallbacks(mLoop);
		}

		/** 停止并丢掉所有待执行的任务（页面销毁时） */
		public void cancelAll() {
			cancel();
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
