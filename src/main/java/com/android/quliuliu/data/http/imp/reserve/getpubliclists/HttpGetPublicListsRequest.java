/*
 * Requests the carpool entries a user has published and turns the answer into a list of
 * ResponseGetListsBean. Only the endpoint differs from the joined-entries request.
 */
package com.android.quliuliu.data.http.imp.reserve.getpubliclists;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

/**
 * 用户发布的拼车信息，返回 List<ResponseGetListsBean>
 */
public class HttpGetPublicListsRequest extends HttpReq {

	public HttpGetPublicListsRequest(String userId, HttpCallback callback) {
		super(callback);
		// The user id goes straight onto the URL, with no separator added.
		url = HttpConfig.RESERVE_GETPUBLICLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, ResponseGetListsBean.class);
	}
}
