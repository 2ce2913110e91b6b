/*
 * Sends only an email address to the password-reset endpoint. It does not override parse, unlike
 * the other requests here.
 */
package com.android.quliuliu.data.http.imp.user.reset;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.reset.bean.ResetBean;

/**
 * 重置密码，新密码发送到邮箱
 */
public class HttpReSetRequest extends HttpReq {

	public HttpReSetRequest(ResetBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.USER_RESETSEC_URL;
		params.put("email", bean.getEmail());
	}
}
