/*
 * Posts a new car as the form fields autoId, ownerId, buyedDate and plateNumber to the save
 * address. The returned data is mapped onto a CarListBean, whose car stays null.
 */
package com.android.quliuliu.data.http.imp.auto.save;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.save.bean.SaveBean;

/**
 * 添加车辆，返回 CarListBean
 */
public class HttpSaveRequest extends HttpReq {

	public HttpSaveRequest(SaveBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.AUTO_SAVE_URL;
		// A null bean field goes out as an empty value.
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
