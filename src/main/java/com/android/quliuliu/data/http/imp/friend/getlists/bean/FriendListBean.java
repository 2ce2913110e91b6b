/*
 * Friend entry filled by HttpReq.toBean. The JSON keys userId, friendId and nikename are read from
 * the setter names, so the server's keys must use exactly that spelling.
 */
package com.android.quliuliu.data.http.imp.friend.getlists.bean;

/**
 * 好友
 */
public class FriendListBean {

	private int userId;
	private int friendId;
	private String nikename;

	public FriendListBean() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
}
