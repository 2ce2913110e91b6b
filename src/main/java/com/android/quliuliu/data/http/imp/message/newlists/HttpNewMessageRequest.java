/*
 * Fetches a user's new private messages by appending the id to the URL. Each array element is
 * mapped onto MessageInfo through its setters, and the list is empty when data is not an array.
 */
package com.android.quliuliu.data.http.imp.message.newlists;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;

/**
 * 获取新私信，返回 List<MessageInfo>
 */
public class HttpNewMessageRequest extends HttpReq {

	public HttpNewMessageRequest(String userId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.MESSAGE_NEWLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, MessageInfo.class);
	}
}
