/*
 * Bare holder of three public strings: icon, description and count.
 */
package com.evreno.wulian.baidu.entity;

public class MsgItem {

	public String msgIcon;
	public String msgDesc;
	public String msgNum;
}
