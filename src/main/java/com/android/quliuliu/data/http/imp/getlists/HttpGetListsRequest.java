/*
 * Searches published carpool trips one page at a time, posting the route ends, the start-time
 * window and the page number as form fields. Each array element becomes a ResponseGetListsBean.
 */
package com.android.quliuliu.data.http.imp.getlists;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.getlists.bean.GetListsBean;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

/**
 * 搜索拼车信息（分页），返回 List<ResponseGetListsBean>
 */
public class HttpGetListsRequest extends HttpReq {

	public HttpGetListsRequest(GetListsBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.GETLISTS_URL;
		params.put("start", bean.getStart());
		params.put("end", bean.getEnd());
		params.put("startTimeFrom", bean.getStartTimeFrom());
		params.put("startTimeTo", bean.getStartTimeTo());
		// pageNum is an int, so it is turned into text here; page 2 is sent as pageNum=2.
		params.put("pageNum", String.valueOf(bean.getPageNum()));
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, ResponseGetListsBean.class);
	}
}
