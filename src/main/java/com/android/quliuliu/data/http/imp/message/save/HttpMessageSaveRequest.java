/*
 * Sends a private message as the form fields fromId, toId, content and time, taken from the
 * MessageInfo passed in. The stored message the server returns is mapped back into a new
 * MessageInfo.
 */
package com.android.quliuliu.data.http.imp.message.save;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;

/**
 * 发送私信，返回 MessageInfo
 */
public class HttpMessageSaveRequest extends HttpReq {

	public HttpMessageSaveRequest(MessageInfo info, HttpCallback callback) {
		super(callback);
		url = HttpConfig.MESSAGE_SAVE_URL;
		// String.valueOf turns each id into text whatever its type; 7 becomes "7".
		params.put("fromId", String.valueOf(info.getFromId()));
		params.put("toId", String.valueOf(info.getToId()));
		params.put("content", info.getContent());
		params.put("time", info.getTime());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, MessageInfo.class);
	}
}
