/*
 * Deletes a published trip by appending its id to the URL and returns the server's data as a
 * string, so a numeric 15 becomes "15", or null when data is absent.
 */
package com.android.quliuliu.data.http.imp.reserve.delete;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;

/**
 * 删除发布的拼车信息，返回 id
 */
public class HttpReserveDeleteRequest extends HttpReq {

	public HttpReserveDeleteRequest(String id, HttpCallback callback) {
		super(callback);
		url = HttpConfig.RESERVE_DELETE_URL + id;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toStr(data);
	}
}
