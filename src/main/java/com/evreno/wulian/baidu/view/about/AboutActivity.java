package com.evreno.wulian.baidu.view.about;

import com.evreno.wulian.baidu.base.BaseActivity;

public class AboutActivity extends BaseActivity {
}
