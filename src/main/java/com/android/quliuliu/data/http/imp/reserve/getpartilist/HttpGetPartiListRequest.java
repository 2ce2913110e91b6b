/*
 * Requests the carpool entries a user has joined and turns the server's answer into a list of
 * ResponseGetListsBean.
 */
package com.android.quliuliu.data.http.imp.reserve.getpartilist;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

/**
 * 用户参加的拼车信息，返回 List<ResponseGetListsBean>
 */
public class HttpGetPartiListRequest extends HttpReq {

	public HttpGetPartiListRequest(String userId, HttpCallback callback) {
		super(callback);
		// The user id is joined straight onto the endpoint URL with no separator, so the constant
		// must end exactly where the id begins.
		url = HttpConfig.RESERVE_GETPARTILIST_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, ResponseGetListsBean.class);
	}
}
