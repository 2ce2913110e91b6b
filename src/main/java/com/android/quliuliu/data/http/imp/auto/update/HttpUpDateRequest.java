/*
 * Works like the save request, but the car's record id is appended to the update URL and
 * requestName is set so callbacks can recognise the reply. The same four fields go in the form
 * body, and the returned data becomes a CarListBean.
 */
package com.android.quliuliu.data.http.imp.auto.update;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.update.bean.UpDateBean;

/**
 * 修改车辆信息，返回 CarListBean
 */
public class HttpUpDateRequest extends HttpReq {

	public HttpUpDateRequest(UpDateBean bean, HttpCallback callback) {
		super(callback);
		requestName = "carupdate";
		url = HttpConfig.AUTO_UPDATE_URL + bean.getId();
		params.put("autoId", bean.getAutoId());
		params.put("ownerId", bean.getOwnerId());
		params.put("buyedDate", bean.getBuyedDate());
		params.put("plateNumber", bean.getPlateNumber());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, CarListBean.class);
	}
}
