/*
 * Plain data holder for the newest version reported by the server: version text, download address,
 * update notes and the forced-update flag.
 */
package com.evreno.wulian.baidu.entity;

/**
 * 服务器上的最新版本
 */
public class AppUpdateEntity {
	private String version;
	private String downloadUrl;
	private String updateDesc;
	private String isMustUpdate;	// "true"为强制更新

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	/**
	 * The flag stays a String, so null or any text other than "true" is not the forced-update
	 * value.
	 */
	public String getIsMustUpdate() {
		return isMustUpdate;
	}

	public void setIsMustUpdate(String isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}
}
