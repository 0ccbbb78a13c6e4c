package com.evreno.wulian.baidu.custom.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * getItemsCount
	 * @return the count of wheel items
	 */
    int getItemsCount();

	/**
	 * get a wheel item by index
	 *
	 * @param index the item index
	 * @return the wheel item view or null
	 */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Registers an observer for the adapter data changes.
     * @param observer data set observer must conform to the wheelview
     */
	void registerDataSetObserver(DataSetObserver observer);
	
    /**
     * Unregister an observer for the adapter data changes.
     * @param observer data set observer must conform to the wheelview
     */
	void unregisterDataSetObserver(DataSetObserver observer);


	/**
	 * get an empty item view
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
