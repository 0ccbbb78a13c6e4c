/*
 * Shows the static contact layout with a title and a back arrow that closes the screen; it loads
 * no data.
 */
package com.evreno.wulian.baidu.view.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;

/**
 * 联系我们：客服电话、邮箱、地址（文字在字符串资源contact_content里）
 */
public class FirstRunHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.contact_title);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
