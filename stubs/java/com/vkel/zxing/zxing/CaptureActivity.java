/*
 * Stand-in for the QR scanner's CaptureActivity (there is no camera here): the user types the code
 * the camera "sees" into et_scan_code; btn_scan_done returns it with result code 1 under the extra
 * SCAN_CODE_VALUE. With nothing typed the camera has seen nothing, and the page stays open.
 */
package com.vkel.zxing.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evreno.wulian.baidu.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_stand_in);
		final EditText etCode = findViewById(R.id.et_scan_code);
		findViewById(R.id.btn_scan_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					return;
				}
				setResult(1, new Intent().putExtra("SCAN_CODE_VALUE", code));
				finish();
			}
		});
	}
}
