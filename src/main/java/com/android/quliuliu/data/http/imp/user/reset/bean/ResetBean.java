/*
 * Wraps the email address that HttpReSetRequest sends; it is set once and read through getEmail.
 */
package com.android.quliuliu.data.http.imp.user.reset.bean;

/**
 * 重置密码参数
 */
public class ResetBean {

	private String email;

	public ResetBean(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
