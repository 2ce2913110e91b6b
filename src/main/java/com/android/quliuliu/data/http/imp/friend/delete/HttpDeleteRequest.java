/*
 * Removes a friend: the user id is appended to the URL and friendId goes in the form body. The
 * data array becomes the remaining friends, or an empty list if data is not an array.
 */
package com.android.quliuliu.data.http.imp.friend.delete;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.friend.delete.bean.DeleteBean;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;

/**
 * 删除好友，返回剩下的好友 List<FriendListBean>
 */
public class HttpDeleteRequest extends HttpReq {

	public HttpDeleteRequest(DeleteBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.FRIEND_DELETE_URL + bean.getUserId();
		params.put("friendId", bean.getFriendId());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, FriendListBean.class);
	}
}
