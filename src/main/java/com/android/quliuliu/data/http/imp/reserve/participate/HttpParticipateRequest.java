/*
 * Asks the server to add a user to one carpool entry and reads the updated entry back as a single
 * ResponseGetListsBean.
 */
package com.android.quliuliu.data.http.imp.reserve.participate;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

/**
 * 参加拼车，返回更新后的 ResponseGetListsBean
 */
public class HttpParticipateRequest extends HttpReq {

	public HttpParticipateRequest(String reserveId, String userId, HttpCallback callback) {
		super(callback);
		// The entry id travels in the URL path, while the joining user is sent as the userId
		// parameter.
		url = HttpConfig.RESERVE_PARTICIPATE_URL + reserveId;
		params.put("userId", userId);
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, ResponseGetListsBean.class);
	}
}
