package com.evreno.wulian.baidu.view.web;

import com.evreno.wulian.baidu.R;

/**
 * 流量卡页面：MyAsyncTaskGetICCIDNum 带着终端 ICCID 的 url 打开
 */
public class TrafficCardActivity extends ContentActivity {

	@Override
	protected int getTitleId() {
		return R.string.traffic_card_title;
	}
}
