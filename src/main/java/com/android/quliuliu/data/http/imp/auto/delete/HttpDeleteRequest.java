/*
 * Posts an empty form to the delete address with the car id appended to the URL. The server's data
 * is returned as a string, or null if there is none.
 */
package com.android.quliuliu.data.http.imp.auto.delete;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;

/**
 * 删除车辆，返回车辆 id
 */
public class HttpDeleteRequest extends HttpReq {

	public HttpDeleteRequest(String id, HttpCallback callback) {
		super(callback);
		requestName = "cardelete";
		url = HttpConfig.AUTO_DELETE_URL + id;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toStr(data);
	}
}
