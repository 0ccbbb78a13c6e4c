package com.evreno.wulian.baidu.view.head;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.util.SPUtils;

/**
 * 切换语言：选中后保存到 switch_language（""跟随系统，"zh"，"en"），
 * 语言有变化时以结果码2345返回，主界面据此重建
 */
public class SwitchLanguage extends BaseActivity {

	public static final int RESULT_LANGUAGE_CHANGED = 2345;

	private static final String[] LANGUAGES = new String[]{"", "zh", "en"};
	private static final int[] BUTTON_IDS = new int[]{
			R.id.rb_language_auto, R.id.rb_language_zh, R.id.rb_language_en
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_language);

		findViewById(R.id.tv_language_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String current = SPUtils.getString(this, "switch_language", "");
		RadioGroup group = findViewById(R.id.rg_language);
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i].equals(current)) {
				group.check(BUTTON_IDS[i]);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < BUTTON_IDS.length; i++) {
					if (BUTTON_IDS[i] == checkedId && !LANGUAGES[i].equals(current)) {
						SPUtils.putString(SwitchLanguage.this, "switch_language", LANGUAGES[i]);
						setResult(RESULT_LANGUAGE_CHANGED);
						finish();
						overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
					}
				}
			}
		});
	}
}
