/*
 * Carries userId and reserveId in both directions. The two-argument constructor builds the
 * request, and the no-arg constructor plus setters let toBean fill it from the response, where a
 * numeric id arrives as its text.
 */
package com.android.quliuliu.data.http.imp.reserve.deletepartilist.bean;

/**
 * 退出拼车参数，也是返回结果
 */
public class DeletePartiListBean {

	private String userId;
	private String reserveId;

	public DeletePartiListBean() {
	}

	public DeletePartiListBean(String userId, String reserveId) {
		this.userId = userId;
		this.reserveId = reserveId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}
}
