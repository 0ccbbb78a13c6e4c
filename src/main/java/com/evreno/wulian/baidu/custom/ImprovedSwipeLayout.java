/*
 * A pull-to-refresh layout that decides whether its content can still scroll up by checking a
 * ScrollViewContainer. That container is found by the resource id given in the scrollableChildId
 * attribute, instead of SwipeRefreshLayout's default check on its direct child.
 */
package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.evreno.wulian.baidu.R;

/**
 * <br/>描述: 根据指定的ScrollViewContainer判断子View能否上滑的下拉刷新布局.
 */
public class ImprovedSwipeLayout extends SwipeRefreshLayout {

    private static final String TAG = ImprovedSwipeLayout.class
            .getCanonicalName();

    /**
     * 可滚动的子View的id.
     */
    private int mScrollableChildId;

    /**
     * 可滚动的子View
     */
    private ScrollViewContainer mScrollableChild;

    public ImprovedSwipeLayout(Context context) {
        this(context, null);
    }

    public ImprovedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImprovedSwipeLayoutAttrs);
        mScrollableChildId = a.getResourceId(R.styleable.ImprovedSwipeLayoutAttrs_scrollableChildId, 0);
        // During inflation the children are usually not added yet, so this lookup can return null.
        // ensureScrollableChild repeats the lookup on first use.
        mScrollableChild = findViewById(mScrollableChildId);
        a.recycle();

    }

    /**
     * 根据可滚动子View的状态判断能否继续上滑.
     */
    @Override
    public boolean canChildScrollUp() {

        ensureScrollableChild();
        // Older platforms use the child's scroll offset. Newer ones treat any nonzero mMoveLen as
        // scrolled away from the top, which blocks the refresh gesture.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mScrollableChild.getScrollY() > 0;
        } else {
            return mScrollableChild.mMoveLen != 0;
        }
    }

    private void ensureScrollableChild() {
        if (mScrollableChild == null)
            mScrollableChild = findViewById(mScrollableChildId);
    }
}
