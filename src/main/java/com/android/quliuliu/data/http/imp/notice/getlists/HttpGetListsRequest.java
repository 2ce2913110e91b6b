/*
 * Fetches all of a user's notices. The data array is mapped element by element onto Notice beans,
 * and data that is not an array gives an empty list.
 */
package com.android.quliuliu.data.http.imp.notice.getlists;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.ui.mycarpool.info.Notice;

/**
 * 获取全部通知，返回 List<Notice>
 */
public class HttpGetListsRequest extends HttpReq {

	public HttpGetListsRequest(String userId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.NOTICE_GETLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, Notice.class);
	}
}
