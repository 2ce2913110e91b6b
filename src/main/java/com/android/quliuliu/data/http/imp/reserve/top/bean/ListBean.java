/*
 * Carries one page of carpool entries together with four time values from the server. Their names
 * match the four times a SlipBean sends. The list is set separately after the rest of the bean is
 * filled.
 */
package com.android.quliuliu.data.http.imp.reserve.top.bean;

import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

import java.util.List;

/**
 * 拼车列表的一页，带有下次刷新/加载用的时间
 */
public class ListBean {

	/**
	 * Stays null until setList is called, as both list requests do after toBean.
	 */
	private List<ResponseGetListsBean> list;
	private String resLastTime;
	private String notResLastTime;
	private String resLastOldTime;
	private String notResLastOldTime;

	public List<ResponseGetListsBean> getList() {
		return list;
	}

	public void setList(List<ResponseGetListsBean> list) {
		this.list = list;
	}

	public String getResLastTime() {
		return resLastTime;
	}

	public void setResLastTime(String resLastTime) {
		this.resLastTime = resLastTime;
	}

	public String getNotResLastTime() {
		return notResLastTime;
	}

	public void setNotResLastTime(String notResLastTime) {
		this.notResLastTime = notResLastTime;
	}

	public String getResLastOldTime() {
		return resLastOldTime;
	}

	public void setResLastOldTime(String resLastOldTime) {
		this.resLastOldTime = resLastOldTime;
	}

	public String getNotResLastOldTime() {
		return notResLastOldTime;
	}

	public void setNotResLastOldTime(String notResLastOldTime) {
		this.notResLastOldTime = notResLastOldTime;
	}
}
