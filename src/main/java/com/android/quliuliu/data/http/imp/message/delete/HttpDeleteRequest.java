/*
 * Deletes the conversation with a friend: the user id goes in the URL and friendId in the form.
 * parse is not overridden, so success carries a null object.
 */
package com.android.quliuliu.data.http.imp.message.delete;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;

/**
 * 删除与好友的会话
 */
public class HttpDeleteRequest extends HttpReq {

	public HttpDeleteRequest(String userId, String friendId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.MESSAGE_DELETE_URL + userId;
		params.put("friendId", friendId);
	}
}
