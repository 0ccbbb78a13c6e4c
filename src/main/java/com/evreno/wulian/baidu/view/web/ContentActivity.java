package com.evreno.wulian.baidu.view.web;

import com.evreno.wulian.baidu.base.BaseActivity;

public class ContentActivity extends BaseActivity {
}
