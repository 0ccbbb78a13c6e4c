package com.evreno.wulian.baidu.view.web;

import com.evreno.wulian.baidu.base.BaseActivity;

public class TrafficCardActivity extends BaseActivity {
}
