/*
 * Adds a friend by posting userId and friendId as form fields to the save address. The returned
 * data object is mapped onto a FriendListBean, or null if data is not an object.
 */
package com.android.quliuliu.data.http.imp.friend.save;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;

/**
 * 添加好友，返回 FriendListBean
 */
public class HttpFriendSaveRequest extends HttpReq {

	public HttpFriendSaveRequest(String userId, String friendId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.FRIEND_SAVE_URL;
		params.put("userId", userId);
		params.put("friendId", friendId);
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, FriendListBean.class);
	}
}
