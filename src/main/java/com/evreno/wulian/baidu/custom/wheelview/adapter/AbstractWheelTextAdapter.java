package com.evreno.wulian.baidu.custom.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected int itemResourceId = -1;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
	}

	protected abstract CharSequence getItemText(int index);

	protected View getView(int resource, ViewGroup parent) {
		return null;
	}

	protected TextView getTextView(View view, int textResource) {
		return null;
	}

	protected void configureTextView(TextView view) {
	}

	protected void configureCurrentTextView(TextView view) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}
}
