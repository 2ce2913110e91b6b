/*
 * Fetches one user's profile by id, appended to the URL with no separator, and parses the reply
 * into a Person.
 */
package com.android.quliuliu.data.http.imp.user.detail;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;

/**
 * 用户详情，返回 Person
 */
public class HttpUserDetailRequest extends HttpReq {

	public HttpUserDetailRequest(String userId, HttpCallback callback) {
		super(callback);
		url = HttpConfig.USER_DETAIL_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		// PersonalInformationActivity shows only the nickname, sex and verification states from
		// this result.
		return toBean(data, Person.class);
	}
}
