/*
 * Mutable result that HttpReq.request fills on a pool thread and the callback reads on the main
 * thread. It holds the code, the server message and the parsed object, plus the requestName and
 * type copied from the request, so one callback can tell several requests apart.
 */
package com.android.quliuliu.data.http.bean;

/**
 * 请求结果：code 0 成功，1 失败（message 为服务器给出的原因，网络或解析错误时为 null）
 */
public class ResponseData {

	private int code;
	private String message;
	private Object object;
	private String requestName;
	private int type;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
