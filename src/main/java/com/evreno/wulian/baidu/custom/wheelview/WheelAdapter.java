package com.evreno.wulian.baidu.custom.wheelview;

public interface WheelAdapter {

	/**
	 * getItemsCount
	 * @return the count of wheel items
	 */
    int getItemsCount();
    
    /**
     * get a wheel item by index
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);


    /**
     * get maximum length of the item
     */
    int getMaximumLength();
}
