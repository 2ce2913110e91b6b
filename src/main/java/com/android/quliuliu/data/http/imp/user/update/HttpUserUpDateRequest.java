/*
 * Updates a user's profile. The id goes into the URL and ten fields are sent as parameters; the
 * reply is read as the updated Person.
 */
package com.android.quliuliu.data.http.imp.user.update;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.update.bean.UserUpDateBean;

/**
 * 用户资料修改，返回 Person
 */
public class HttpUserUpDateRequest extends HttpReq {

	public HttpUserUpDateRequest(UserUpDateBean bean, HttpCallback callback) {
		super(callback);
		// As with the other by-id requests, the id is joined to the URL with no separator.
		url = HttpConfig.USER_UPDATE_URL + bean.getId();
		params.put("mobile", bean.getMobile());
		params.put("username", bean.getUsername());
		// Forwarded unchanged with no hashing here, unlike the login and register requests.
		params.put("password", bean.getPassword());
		params.put("picture", bean.getPicture());
		params.put("nickname", bean.getNickname());
		params.put("address", bean.getAddress());
		params.put("email", bean.getEmail());
		params.put("driversLicense", bean.getDriversLicense());
		params.put("drivingLicense", bean.getDrivingLicense());
		params.put("sexual", bean.getSexual());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, Person.class);
	}
}
