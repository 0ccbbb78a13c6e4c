package com.evreno.wulian.baidu.view.register;

import com.evreno.wulian.baidu.base.BaseActivity;

public class RegistFragmentActivity extends BaseActivity {
}
