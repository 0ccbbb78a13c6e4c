/*
 * Vertical picker that fills five equal-height rows from a WheelViewAdapter, centred on the
 * current index, and turns touch gestures into item changes. setViewAdapter and setCurrentItem
 * update currentItem, then buildItems asks the adapter for each row's view. onTouchEvent adds drag
 * distance to offset, moves one item for each full row height dragged, and shifts the content by
 * what is left over so it follows the finger. Three listener lists receive index changes, drag
 * start and end, and taps on rows with an in-range index. A touch counts as scrolling only after
 * it passes the system touch slop; shorter touches end as taps.
 */
package com.evreno.wulian.baidu.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evreno.wulian.baidu.custom.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示适配器的 5 项，当前项居中；上下拖动换项（拖过一项高就换一项），轻点某项告诉点击监听。
 */
public class WheelView extends LinearLayout {

	/**
	 * Row count; buildItems puts the current item at row VISIBLE_ITEMS / 2, which is row 2 of rows
	 * 0 to 4.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private float lastY;
	/**
	 * Drag distance in pixels not yet turned into item changes; negative means the finger moved
	 * up.
	 */
	private float offset;
	private boolean scrolling;
	private final int touchSlop;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		// Drops the old rows so buildItems builds fresh views from the new adapter instead of
		// passing it the old adapter's views for reuse.
		removeAllViews();
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 换到 index 项并告诉变化监听；超出范围或未变时不动 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run after currentItem is updated but before the rows are rebuilt.
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
		buildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 以当前项为中心重填各行，沿用已有的行 */
	private void buildItems() {
		for (int k = 0; k < VISIBLE_ITEMS && viewAdapter != null; k++) {
			// With currentItem 0 the rows ask for -2, -1, 0, 1, 2; when getItem returns null, that
			// row gets the adapter's empty item.
			int index = currentItem - VISIBLE_ITEMS / 2 + k;
			View old = getChildAt(k);
			View item = viewAdapter.getItem(index, old, this);
			if (item == null) {
				item = viewAdapter.getEmptyItem(old, this);
			}
			if (item != old) {
				if (old != null) {
					removeViewAt(k);
				}
				// Height 0 with weight 1 gives each of the five rows an equal share of the view's
				// height.
				addView(item, k, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claims every touch, so the rows never receive events and all handling happens in
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				offset = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				if (!scrolling && Math.abs(offset) > touchSlop) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				// 往上拖看后面的项，往下拖看前面的项
				while (scrolling && itemHeight > 0 && Math.abs(offset) >= itemHeight) {
					int step = offset < 0 ? 1 : -1;
					int before = currentItem;
					setCurrentItem(currentItem + step);
					// With itemHeight 100, an offset of -130 moves one item forward and leaves
					// -30; at either end the index stays the same, so the offset is cleared and
					// the loop ends.
					offset = currentItem == before ? 0 : offset + step * itemHeight;
				}
				// scrollTo takes the opposite sign: an offset of -30 scrolls to y 30, which moves
				// the rows up with the finger.
				scrollTo(0, scrolling ? (int) -offset : 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollTo(0, 0);
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
					// Maps the tapped row to an index: currentItem 5 and a tap at y 250 with rows
					// 100 high gives row 2, which is index 5.
					int index = currentItem - VISIBLE_ITEMS / 2 + (int) (event.getY() / itemHeight);
					if (index >= 0 && index < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener l : clickingListeners) {
							l.onItemClicked(this, index);
						}
					}
				}
				break;
		}
		return true;
	}
}
