/*
 * Deletes one notice by appending its id to the URL. parse is not overridden, so a successful
 * result carries a null object.
 */
package com.android.quliuliu.data.http.imp.notice.delete;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;

/**
 * 删除通知
 */
public class HttpDeleteRequest extends HttpReq {

	public HttpDeleteRequest(String noticeId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.NOTICE_DELETE_URL + noticeId;
	}
}
