package com.evreno.wulian.baidu.view.head;

import com.evreno.wulian.baidu.base.BaseActivity;

public class MeChangePassword extends BaseActivity {
}
