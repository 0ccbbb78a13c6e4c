/*
 * Holds one remembered login's account name and password as two plain fields with getters and
 * setters, without any checks.
 */
package com.evreno.wulian.baidu.entity;

/**
 * 记住的登录账号
 */
public class User {
	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
