/*
 * Holds the user id and the before and after picture paths for identity verification.
 * HttpUserIdentity uploads one of the two per request, chosen by side.
 */
package com.android.quliuliu.data.http.imp.user.identity.bean;

/**
 * 身份认证图片，before/after 为文件路径
 */
public class UserIdentityBean {

	private String userId;
	private String before;
	private String after;

	public UserIdentityBean(String userId, String before, String after) {
		this.userId = userId;
		this.before = before;
		this.after = after;
	}

	public String getUserId() {
		return userId;
	}

	public String getBefore() {
		return before;
	}

	public String getAfter() {
		return after;
	}
}
