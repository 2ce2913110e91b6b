/*
 * Downloads a user's avatar with a plain GET to the icon address plus the user id, decodes it, and
 * saves it through CacheBitmap under that id. request is overridden, so no form body or JSON
 * envelope is involved. download is a static, package-level method so ImageDown can reuse it
 * outside HttpService.
 */
package com.android.quliuliu.data.http.imp.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.quliuliu.data.http.ErrorCode;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.utils.CacheBitmap;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载用户头像并存入 CacheBitmap（key 为用户 id），取到图片时 code 为 0
 */
public class HttpImageDown extends HttpReq {

	private String userId;

	public HttpImageDown(String userId, HttpCallback callback) {
		super(callback);
		requestName = "HttpImageDown";
		this.userId = userId;
	}

	@Override
	protected ResponseData request() {
		ResponseData res = new ResponseData();
		Bitmap bitmap = download(userId);
		// Success means only that a bitmap was decoded; a 200 response with undecodable bytes
		// still gives code 1.
		res.setCode(bitmap != null ? 0 : 1);
		res.setObject(bitmap);
		return res;
	}

	/**
	 * 下载并缓存头像，失败返回 null
	 */
	static Bitmap download(String userId) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpConfig.USER_ICON_URL + userId).openConnection();
			conn.setConnectTimeout(HttpConfig.CONNECTION_TIMEOUT);
			conn.setReadTimeout(HttpConfig.READ_DATA_TIMEOUT);
			if (conn.getResponseCode() != ErrorCode.CODE_200) {
				return null;
			}
			byte[] data = readAll(conn.getInputStream());
			// decodeByteArray returns null for bytes it cannot decode, and then nothing is cached.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				CacheBitmap.getInstance().saveBmpToSd(userId, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
