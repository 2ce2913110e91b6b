/*
 * Holds the mobile number and the plain password; HttpLoginRequest hashes the password before
 * sending.
 */
package com.android.quliuliu.data.http.imp.user.login.bean;

/**
 * 登录参数，password 为明文
 */
public class LoginBean {

	private String mobile;
	private String password;

	public LoginBean(String mobile, String password) {
		this.mobile = mobile;
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}
}
