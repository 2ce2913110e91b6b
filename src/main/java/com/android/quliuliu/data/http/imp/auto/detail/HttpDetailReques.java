/*
 * Fetches one car record by appending the id to the detail URL. parse maps the data object onto a
 * CarListBean; car stays null because toBean skips non-primitive setters.
 */
package com.android.quliuliu.data.http.imp.auto.detail;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;

/**
 * 车辆详情，返回 CarListBean
 */
public class HttpDetailReques extends HttpReq {

	public HttpDetailReques(String id, HttpCallback callback) {
		super(callback);
		url = HttpConfig.AUTO_DETAIL_URL + id;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, CarListBean.class);
	}
}
