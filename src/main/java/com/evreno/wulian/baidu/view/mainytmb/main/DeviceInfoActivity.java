package com.evreno.wulian.baidu.view.mainytmb.main;

import com.evreno.wulian.baidu.base.BaseActivity;

public class DeviceInfoActivity extends BaseActivity {
}
