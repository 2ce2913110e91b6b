/*
 * Uploads one of a user's two car verification pictures. side picks which file is sent and also
 * goes into the query string; the reply is read as the updated Person.
 */
package com.android.quliuliu.data.http.imp.user.identity;

import android.content.Context;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.identity.bean.UserCarIdentityBean;

/**
 * 车辆认证图片上传，side 0 上传 before，1 上传 after，返回 Person
 */
public class HttpUserCarIdentity extends HttpReq {

	public HttpUserCarIdentity(UserCarIdentityBean bean, int side, Context context, HttpCallback callback) {
		super(callback);
		// Any side other than 0 uploads the after picture. For example, side 2 still sends after,
		// while the URL carries side=2.
		uploadFile = side == 0 ? bean.getBefore() : bean.getAfter();
		url = HttpConfig.USER_UPLOAD_URL + bean.getUserId() + "?kind=car&side=" + side;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, Person.class);
	}
}
