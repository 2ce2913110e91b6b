/*
 * Fetches the next page of the home carpool list, either newer entries on refresh or older ones on
 * load-more. The reply is parsed into a ListBean whose nested list holds ResponseGetListsBean
 * items.
 */
package com.android.quliuliu.data.http.imp.reserve.top;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.top.bean.ListBean;
import com.android.quliuliu.data.http.imp.reserve.top.bean.SlipBean;

import org.json.JSONObject;

/**
 * 下拉刷新（type 0）或上拉加载（type 1），返回 ListBean
 */
public class HttpSlipRequest extends HttpReq {

	public HttpSlipRequest(SlipBean bean, HttpCallback callback) {
		super(callback);
		type = bean.isFresh() ? 0 : 1;
		url = HttpConfig.RESERVE_SLIP_URL;
		params.put("start", bean.getStart());
		// The flag is sent as the text "true" or "false", matching isFresh().
		params.put("isfresh", String.valueOf(bean.isFresh()));
		params.put("resLastTime", bean.getResLastTime());
		params.put("notResLastTime", bean.getNotResLastTime());
		params.put("resLastOldTime", bean.getResLastOldTime());
		params.put("notResLastOldTime", bean.getNotResLastOldTime());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		ListBean bean = toBean(data, ListBean.class);
		if (bean != null) {
			// toBean fills only the page fields, so the array under "list" is converted
			// separately. opt returns null when the key is missing. The cast assumes the answer
			// data is a JSONObject.
			bean.setList(toList(((JSONObject) data).opt("list"), ResponseGetListsBean.class));
		}
		return bean;
	}
}
