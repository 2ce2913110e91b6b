/*
 * Uploads one of a user's two identity verification pictures. side chooses the file and is sent
 * with kind=user; the reply is parsed into the updated Person.
 */
package com.android.quliuliu.data.http.imp.user.identity;

import android.content.Context;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.identity.bean.UserIdentityBean;

/**
 * 身份认证图片上传，side 0 上传 before，1 上传 after，返回 Person
 */
public class HttpUserIdentity extends HttpReq {

	public HttpUserIdentity(UserIdentityBean bean, int side, Context context, HttpCallback callback) {
		super(callback);
		// Side 0 sends before; any other number sends after, while the URL still carries that
		// number.
		uploadFile = side == 0 ? bean.getBefore() : bean.getAfter();
		url = HttpConfig.USER_UPLOAD_URL + bean.getUserId() + "?kind=user&side=" + side;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, Person.class);
	}
}
