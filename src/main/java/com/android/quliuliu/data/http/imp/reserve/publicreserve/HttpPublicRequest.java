/*
 * Publishes a new carpool entry. Every field of a PublicBean is copied into the request parameters
 * under a fixed key, and the reply is read as one ResponseGetListsBean describing the entry.
 */
package com.android.quliuliu.data.http.imp.reserve.publicreserve;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.bean.PublicBean;

/**
 * 发布拼车信息，返回 ResponseGetListsBean
 */
public class HttpPublicRequest extends HttpReq {

	public HttpPublicRequest(PublicBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.PUBLIC_URL;
		// Keys are sent exactly as written, including the spelling "owerId". Every value passes
		// through unchanged, so the seat number and the fee reach the server as strings.
		params.put("owerId", bean.getOwerId());
		params.put("start", bean.getStart());
		params.put("end", bean.getEnd());
		params.put("startplace", bean.getStartplace());
		params.put("endplace", bean.getEndplace());
		params.put("startspec", bean.getStartspec());
		params.put("endspec", bean.getEndspec());
		params.put("startTime", bean.getStartTime());
		params.put("seatNum", bean.getSeatNum());
		params.put("shareFee", bean.getShareFee());
		params.put("autoId", bean.getAutoId());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, ResponseGetListsBean.class);
	}
}
