/*
 * Fetches a user's new notices from the new-notice address and maps the data array onto Notice
 * beans. The list is empty when data is not an array.
 */
package com.android.quliuliu.data.http.imp.notice.newlists;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.ui.mycarpool.info.Notice;

/**
 * 获取新通知，返回 List<Notice>
 */
public class HttpNewNoticeRequest extends HttpReq {

	public HttpNewNoticeRequest(String userId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.NOTICE_NEWLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, Notice.class);
	}
}
