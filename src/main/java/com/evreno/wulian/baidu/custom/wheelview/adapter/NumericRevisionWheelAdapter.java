package com.evreno.wulian.baidu.custom.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;

import java.util.ArrayList;

public class NumericRevisionWheelAdapter extends AbstractWheelTextAdapter
{

	private Context mContext;

	private String label;

	private String[] names;
	/**
	 * The default min value
	 */
	private static final int DEFAULT_MIN_VALUE = 0;

	/**
	 * The default max value
	 */
	public static final int DEFAULT_MAX_VALUE = 9;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;
	private ArrayList<View> textViews = new ArrayList<>();
	private int position;

	public ArrayList<View> getTestViews(){
		return textViews;
	}

	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
    public NumericRevisionWheelAdapter(Context context, int minValue, int maxValue, String format)
    {
		super(context);
        this.names = new String[0];
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format=format;
    }

	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
    public NumericRevisionWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
        this.mContext = context;
    }

	/**
	 * Constructor
	 * @param context the current context
	 * @param names the item names
	 */
    public NumericRevisionWheelAdapter(Context context, String[] names) {
        this(context, 0, names.length-1, null);
	    this.maxValue = names.length-1;
		this.mContext = context;
        this.names = names;
    }

	/**
	 * Constructor
	 * @param context the current context
	 */
    public NumericRevisionWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    @Override
	public CharSequence getItemText(int index) {
        if (names.length == 0) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return names[index];
    }

    public void setPosition(int position){
    	this.position = position;
    }

    @Override
	public int getItemsCount() {
        return maxValue + 1 - minValue;
    }

    @Override
	public View getItem(int index, View convertView, ViewGroup parent) {
    	if (index >= 0 && index < getItemsCount()) {
    		if (convertView == null) {
    			convertView = getView(itemResourceId, parent);
    		}
			TextView textView = getTextView(convertView,itemTextResourceId);
			if(!textViews.contains(textView)){
				textViews.add(textView);
			}
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "0";
				}
				if(text.equals("0.5")){
					textView.setText(mContext.getResources().getString(R.string.record_text_30sec));
				}else {
					textView.setText(text + label);
				}
				if (itemResourceId == -1) {
					if(index == position){
						configureCurrentTextView(textView);
					}else {
						configureTextView(textView);
					}
				}
			}
            
            return convertView;
        }
        return null;
    }

	/**
	 * 设置wheelview后缀符
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
