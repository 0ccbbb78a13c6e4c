package com.evreno.wulian.baidu.view.welcome;

import com.evreno.wulian.baidu.base.BaseActivity;

public class FirstRunHelpActivity extends BaseActivity {
}
