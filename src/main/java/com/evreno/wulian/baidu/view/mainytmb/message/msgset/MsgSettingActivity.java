/*
 * Edits the current user's notification preferences and writes each change straight to SPUtils.
 * Every key is prefixed with MyApplication.userId, taken once in onCreate, so different users on
 * one device keep separate settings. Each control is first set from the stored value and only then
 * given its listener, so loading a value does not write it back.
 */
package com.evreno.wulian.baidu.view.mainytmb.message.msgset;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.base.BaseActivity;
import com.evreno.wulian.baidu.util.SPUtils;

/**
 * 消息设置：免打扰、声音、振动、提示音，按用户保存（GeTuiReceiveIntentService.showNotification读取）
 */
public class MsgSettingActivity extends BaseActivity {

	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		mUserId = MyApplication.userId;

		findViewById(R.id.tv_msg_set_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Plays the reverse slide animation on leaving.
				overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});

		// 免打扰：关闭 / open 全天 / night 夜间
		RadioGroup rgMianDaRao = findViewById(R.id.rg_mian_da_rao);
		// An empty or unknown stored value falls back to the close button.
		String mianDaRao = SPUtils.getString(this, mUserId + "mian_da_rao_value", "");
		rgMianDaRao.check("open".equals(mianDaRao) ? R.id.rb_mdr_open
				: "night".equals(mianDaRao) ? R.id.rb_mdr_night : R.id.rb_mdr_close);
		rgMianDaRao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than open or night is saved as close.
				String value = checkedId == R.id.rb_mdr_open ? "open"
						: checkedId == R.id.rb_mdr_night ? "night" : "close";
				SPUtils.putString(MsgSettingActivity.this, mUserId + "mian_da_rao_value", value);
			}
		});

		// The stored keys become userId plus value_voice and userId plus value_vibrate.
		initSwitch(R.id.cb_msg_voice, "value_voice");
		initSwitch(R.id.cb_msg_vibrate, "value_vibrate");

		// 提示音：0 手机默认，1 filedjitie13，2 filedjianjie05
		RadioGroup rgTone = findViewById(R.id.rg_msg_tone);
		// The default "0" selects the phone's default tone, and any stored value other than "1" or
		// "2" selects it too.
		String tone = SPUtils.getString(this, mUserId + "voice_value_item", "0");
		rgTone.check("1".equals(tone) ? R.id.rb_tone_1 : "2".equals(tone) ? R.id.rb_tone_2 : R.id.rb_tone_0);
		rgTone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String value = checkedId == R.id.rb_tone_1 ? "1" : checkedId == R.id.rb_tone_2 ? "2" : "0";
				SPUtils.putString(MsgSettingActivity.this, mUserId + "voice_value_item", value);
			}
		});
	}

	/** 声音、振动开关，默认开 */
	private void initSwitch(int id, final String key) {
		CheckBox cb = findViewById(id);
		// A key that was never written reads as true, so both switches start on for a new user.
		cb.setChecked(SPUtils.getBoolean(this, mUserId + key, true));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.putBoolean(MsgSettingActivity.this, mUserId + key, isChecked);
			}
		});
	}
}
