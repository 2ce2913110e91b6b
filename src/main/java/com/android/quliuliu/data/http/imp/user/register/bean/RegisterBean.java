/*
 * Holds the five registration inputs as strings, fixed at construction. sexual is a string here
 * although Person stores it as an int.
 */
package com.android.quliuliu.data.http.imp.user.register.bean;

/**
 * 注册参数，password 为明文
 */
public class RegisterBean {

	private String mobile;
	/**
	 * Plain text; HttpRegisterRequest hashes it.
	 */
	private String password;
	private String nickname;
	private String sexual;
	private String email;

	public RegisterBean(String mobile, String password, String nickname, String sexual, String email) {
		this.mobile = mobile;
		this.password = password;
		this.nickname = nickname;
		this.sexual = sexual;
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSexual() {
		return sexual;
	}

	public String getEmail() {
		return email;
	}
}
