/*
 * Registers a new user. Mobile, nickname, sex and email are sent as given, the password as its MD5
 * hex, and the reply becomes the new Person.
 */
package com.android.quliuliu.data.http.imp.user.register;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.register.bean.RegisterBean;
import com.android.quliuliu.data.utils.IasEncrypMD5;

import java.security.NoSuchAlgorithmException;

/**
 * 注册，返回 Person
 */
public class HttpRegisterRequest extends HttpReq {

	public HttpRegisterRequest(RegisterBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.USER_REGISTER_URL;
		params.put("mobile", bean.getMobile());
		params.put("password", md5(bean.getPassword()));
		params.put("nickname", bean.getNickname());
		// Sent as the string from RegisterBean, although Person holds sexual as an int.
		params.put("sexual", bean.getSexual());
		params.put("email", bean.getEmail());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, Person.class);
	}

	/**
	 * Same fallback as login: a missing MD5 algorithm yields an empty password parameter rather
	 * than an exception.
	 */
	private static String md5(String plain) {
		try {
			return IasEncrypMD5.eccrypt(plain);
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
