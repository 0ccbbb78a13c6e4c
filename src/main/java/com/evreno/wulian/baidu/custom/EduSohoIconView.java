package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evreno.wulian.baidu.biz.MultiInterfaceBiz;

/**
 * 用assets里的图标字体显示图标的TextView（文字为图标的编码字符）
 */
public class EduSohoIconView extends TextView {

	private static Typeface sIconFont;

	public EduSohoIconView(Context context) {
		super(context);
		init(context);
	}

	public EduSohoIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EduSohoIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (sIconFont == null) {
			sIconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), MultiInterfaceBiz.getIconFontInAssets());
		}
		setTypeface(sIconFont);
	}
}
