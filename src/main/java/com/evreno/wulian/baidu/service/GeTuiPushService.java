package com.evreno.wulian.baidu.service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 */

public class GeTuiPushService extends PushService {

}
