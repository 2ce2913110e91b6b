/*
 * Uploads a picture file for a user. The path is handed to the inherited uploadFile, and the user
 * id is appended to the upload URL without the kind and side query the verification uploads add.
 */
package com.android.quliuliu.data.http.imp.user.upload;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;

/**
 * 上传头像，请求体为图片文件
 */
public class HttpUploadPicRequest extends HttpReq {

	public HttpUploadPicRequest(String userId, String filePath, HttpCallback callback) {
		super(callback);
		uploadFile = filePath;
		url = HttpConfig.USER_UPLOAD_URL + userId;
	}
}
