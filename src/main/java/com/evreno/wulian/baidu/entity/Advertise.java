/*
 * Plain data holder for one advertisement: image address, link address and an integer sort value,
 * each with a getter and setter; sort is 0 until it is set.
 */
package com.evreno.wulian.baidu.entity;

/**
 * 首页广告
 */
public class Advertise {
	private String imgUrl;
	private String linkUrl;
	private int sort;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
