/*
 * Fetches a user's cars and fills each CarListBean's car from the local model table by autoId. It
 * then stores the whole list in the local database before returning it.
 */
package com.android.quliuliu.data.http.imp.auto.getlists;

import android.content.Context;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;

import java.util.List;

/**
 * 获取用户的车辆列表，填充车型并存入本地数据库
 */
public class HttpGetListsRequest extends HttpReq {

	private Context context;

	public HttpGetListsRequest(Context context, String userId, HttpCallback callback) {
		super(callback);
		requestName = "getcarlist";
		this.context = context;
		url = HttpConfig.AUTO_GETLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		List<CarListBean> list = toList(data, CarListBean.class);
		for (CarListBean bean : list) {
			bean.setCar(DataBaseUtils.quaryCar(bean.getAutoId()));
		}
		// This runs inside parse on the pool thread, so the database write stays off the UI
		// thread; if it throws, the request reports failure and no list is delivered.
		DBManager.getInstance(context).insertCar(list);
		return list;
	}
}
