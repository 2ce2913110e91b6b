/*
 * Holds the user id and the before and after picture paths for a car verification upload.
 * HttpUserCarIdentity reads only userId, before and after.
 */
package com.android.quliuliu.data.http.imp.user.identity.bean;

/**
 * 车辆认证图片，before/after 为文件路径
 */
public class UserCarIdentityBean {

	private String userId;
	private String a;
	private String b;
	private String before;
	private String after;

	public UserCarIdentityBean(String userId, String a, String b, String before, String after) {
		this.userId = userId;
		this.a = a;
		this.b = b;
		this.before = before;
		this.after = after;
	}

	public String getUserId() {
		return userId;
	}

	public String getA() {
		return a;
	}

	public String getB() {
		return b;
	}

	public String getBefore() {
		return before;
	}

	public String getAfter() {
		return after;
	}
}
