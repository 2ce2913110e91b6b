/*
 * Loads the first page of the home carpool list for a start value and parses it into a ListBean,
 * filling its nested list the same way the refresh and load-more request does.
 */
package com.android.quliuliu.data.http.imp.reserve.top;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.top.bean.ListBean;

import org.json.JSONObject;

/**
 * 首页拼车列表，返回 ListBean
 */
public class HttpTopGetListRequest extends HttpReq {

	public HttpTopGetListRequest(String start, HttpCallback callback) {
		super(callback);
		url = HttpConfig.RESERVE_GETLISTSTOP_URL;
		params.put("start", start);
	}

	@Override
	protected Object parse(Object data) throws Exception {
		ListBean bean = toBean(data, ListBean.class);
		if (bean != null) {
			// The array under "list" is converted on its own after toBean has filled the page
			// fields.
			bean.setList(toList(((JSONObject) data).opt("list"), ResponseGetListsBean.class));
		}
		return bean;
	}
}
