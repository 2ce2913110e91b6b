/*
 * Leaves a carpool: the trip id goes into the URL and userId into the form. The returned data
 * object is mapped back onto a DeletePartiListBean through its string setters.
 */
package com.android.quliuliu.data.http.imp.reserve.deletepartilist;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.reserve.deletepartilist.bean.DeletePartiListBean;

/**
 * 退出拼车，返回 DeletePartiListBean
 */
public class HttpDeletePartiListRequest extends HttpReq {

	public HttpDeletePartiListRequest(DeletePartiListBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.RESERVE_DELETEPARTILIST_URL + bean.getReserveId();
		// A null user id is sent as an empty value.
		params.put("userId", bean.getUserId());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, DeletePartiListBean.class);
	}
}
