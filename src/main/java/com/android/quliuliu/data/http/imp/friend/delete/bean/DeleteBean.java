/*
 * Immutable pair of ids for removing a friend: userId goes into the request URL, friendId into the
 * form.
 */
package com.android.quliuliu.data.http.imp.friend.delete.bean;

/**
 * 删除好友参数
 */
public class DeleteBean {

	private String userId;
	private String friendId;

	public DeleteBean(String userId, String friendId) {
		this.userId = userId;
		this.friendId = friendId;
	}

	public String getUserId() {
		return userId;
	}

	public String getFriendId() {
		return friendId;
	}
}
