package com.android.quliuliu.data.http.imp.friend.search.bean;

/**
 * 搜索好友参数
 */
public class FriendSearchBean {

	private String userId;
	private String keyword;

	public FriendSearchBean(String userId, String keyword) {
		this.userId = userId;
		this.keyword = keyword;
	}

	public String getUserId() {
		return userId;
	}

	public String getKeyword() {
		return keyword;
	}
}
