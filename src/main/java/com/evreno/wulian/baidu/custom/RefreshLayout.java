/*
 * Adds load-more to SwipeRefreshLayout for a ListView child. dispatchTouchEvent records where a
 * gesture starts and where it last moved. On finger-up and on each scroll callback, canLoad checks
 * three things: the list shows its last item, no load is running, and the finger moved up by at
 * least the touch slop. loadData then adds a footer with a progress bar and calls the
 * OnLoadListener. The caller must call setLoading(false) to remove the footer and allow the next
 * load.
 */
package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView mListView;
    private OnLoadListener mOnLoadListener;

    private boolean isLoading = false;  //是否正在上拉加载,默认否
    private boolean mIsMove;
    private int mTouchSlop;
    private int mLastX;
    private int mLastY;
    private int mXDown;
    private int mYDown;
    private final static int SWIPE_DISTANCE = 2;
    private ProgressBar mPb;
    private TextView mTv;
    private View mListViewFooter;
    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//滑动的范围值
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);//找到footer布局
        mPb = mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);//进度圆圈的实例
        mTv = mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);//底部显示的文本实例
        // 设置触发刷新的下拉距离为2px
        setDistanceToTriggerSync(SWIPE_DISTANCE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ListView is found after the first layout, once the children are attached. Until then
        // isBottom is false and no load can start.
        if (mListView == null) {
            getListView();//实例化listview
        }
    }

    //默认getChildAt(1)找到的是ListView[xml中SwipeRefreshLayout内唯一的子View就是ListView]
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(1);//index 0为刷新小圆圈，xml中的唯一View当成ListView处理
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 设置滚动监听,与OnScrollListener接口绑定
                mListView.setOnScrollListener(this);
                Log.d(VIEW_LOG_TAG, "### 找到listview");
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //根据事件动作分配对应的处理
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录当前手指位置，上拉加载中需要用到
                mYDown = (int) ev.getRawY();
                mXDown = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // isPullUp clears this flag when it checks it, so a new move is needed before
                // another pull can count.
                mIsMove = true;
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();//显示底部加载进度
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 是否可以加载更多加载更多, 条件是到了最底部, listview不再滚动, 用户上拉
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    // 是否到了最底部
    private boolean isBottom() {
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
    }

    //横向滑动超过10像素时不拦截事件，其余交给父类处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // mXDown and mLastX are updated in dispatchTouchEvent, which runs before this
                // method for the same event.
                if (Math.abs(mXDown - mLastX) > 10) {
                    return false;
                }

                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 判断按住屏幕时手指移动距离
    private boolean isPullUp() {
        if (mIsMove) {//只有滑动时才需要进来，到达最底部
            mIsMove = false;
            // Example: a down at y 800, a last move at y 760 and a slop of 16 give 40 ≥ 16, which
            // counts as a pull-up. A downward drag gives a negative value and does not count.
            return mYDown - mLastY >= mTouchSlop;//当上拉超过一定高度时，就认为是在上拉加载数据
        }
        return false;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            //上拉时增加底部刷新View
            mListView.addFooterView(mListViewFooter);
        } else {
            //移除底部刷新View,之后Y坐标归0，清空最后一次手指坐标
            if (mListView != null && mListViewFooter != null) {
                mListView.removeFooterView(mListViewFooter);
            }
            // Zeroing the coordinates means the old gesture's distance cannot satisfy the next
            // pull-up check before a new DOWN.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
    * 没有更多的数据,tv赋予合适的提示值
    */
    public void setNoMoreData(){
        // Hides the spinner and shows no_data in the footer. loadData restores both on the next
        // load.
        mPb.setVisibility(View.GONE);
        mTv.setText(getResources().getString(R.string.no_data));
    }

    // 加载更多数据
    private void loadData() {
        // Without a listener nothing happens: isLoading stays false and no footer is added.
        if (mOnLoadListener != null) {
            // 正在上拉加载
            setLoading(true);
            mPb.setVisibility(View.VISIBLE);
            mTv.setText(getResources().getString(R.string.progress_dialog));
            // 接口实现类，去加载更多
            mOnLoadListener.onLoad();
        }
    }
    public interface OnLoadListener {
        void onLoad();
    }

    // 设置更新数据接口
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A scroll callback reuses the last recorded gesture. If the list reaches the bottom by a
        // fling after an upward drag, that still triggers a load.
        if (canLoad()) {
            loadData();//显示底部加载进度
        }
    }
}
