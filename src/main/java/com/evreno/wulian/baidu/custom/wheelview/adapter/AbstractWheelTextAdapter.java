/*
 * Base class for wheel adapters whose rows show text: subclasses supply getItemText, and the
 * helpers here build a row view, find its TextView and style it as a normal row or the current
 * row. getEmptyItem blanks the text of a reused or newly built row for positions that have no
 * item.
 */
package com.evreno.wulian.baidu.custom.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮的适配器基类：itemResourceId 为 -1 时每项是内建的 TextView，否则从布局生成，
 * 文字在 itemTextResourceId 指定的 TextView 里（为 0 时布局本身就是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected int itemResourceId = -1;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	protected View getView(int resource, ViewGroup parent) {
		if (resource == -1) {
			return new TextView(context);
		}
		// A resource id of 0 gives no view; inflating with attachToRoot false leaves it to the
		// caller to add the row.
		return resource == 0 ? null : LayoutInflater.from(context).inflate(resource, parent, false);
	}

	protected TextView getTextView(View view, int textResource) {
		if (textResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		return view == null ? null : view.findViewById(textResource);
	}

	/** 普通项：灰色 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.GRAY);
		// setTextSize(float) takes sp, so normal rows are 16sp and the current row is 19sp.
		view.setTextSize(16);
		view.setGravity(Gravity.CENTER);
	}

	/** 选中项：黑色、大一号 */
	protected void configureCurrentTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(19);
		view.setGravity(Gravity.CENTER);
	}

	// 这里的条目在构造时就定下，不会变，所以没有要通知的观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/** 首尾之外的空位：同样的项，不带文字 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// This is null when no TextView is found; the row is then returned without its text being
		// cleared.
		TextView text = getTextView(convertView, itemTextResourceId);
		if (text != null) {
			text.setText("");
		}
		return convertView;
	}
}
