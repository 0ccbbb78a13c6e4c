/*
 * Callback that receives an arbitrary object when a click is handled.
 */
package com.evreno.wulian.baidu.base;

/**
 * 通用点击回调接口
 *
 */
public interface MyOnClickListerer {
	void onClick(Object object);
}
