/*
 * Fetches one published trip by id and maps the data object onto a ResponseGetListsBean, whose
 * place setters keep both name pairs in step. Data that is not an object gives a null result with
 * code 0.
 */
package com.android.quliuliu.data.http.imp.reserve.detail;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

/**
 * 拼车详情，返回 ResponseGetListsBean
 */
public class HttpReserveDetailRequest extends HttpReq {

	public HttpReserveDetailRequest(String id, HttpCallback callback) {
		super(callback);
		url = HttpConfig.RESERVE_DETAIL_URL + id;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, ResponseGetListsBean.class);
	}
}
