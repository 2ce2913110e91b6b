/*
 * Sends a login with the mobile number and the lowercase MD5 hex of the password, and parses the
 * reply into the Person for the signed-in user.
 */
package com.android.quliuliu.data.http.imp.user.login;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.login.bean.LoginBean;
import com.android.quliuliu.data.utils.IasEncrypMD5;

import java.security.NoSuchAlgorithmException;

/**
 * 登录，返回 Person
 */
public class HttpLoginRequest extends HttpReq {

	public HttpLoginRequest(LoginBean bean, HttpCallback callback) {
		super(callback);
		requestName = "login";
		url = HttpConfig.USER_LOGIN_URL;
		params.put("mobile", bean.getMobile());
		params.put("password", md5(bean.getPassword()));
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toBean(data, Person.class);
	}

	/**
	 * Hashes through IasEncrypMD5. If the MD5 algorithm is unavailable, the password parameter is
	 * sent as an empty string instead of the constructor throwing.
	 */
	private static String md5(String plain) {
		try {
			return IasEncrypMD5.eccrypt(plain);
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
