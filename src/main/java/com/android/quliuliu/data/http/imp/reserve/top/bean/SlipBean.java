/*
 * Groups the inputs of a refresh or load-more request: a start value, the direction flag and four
 * time values, all fixed at construction.
 */
package com.android.quliuliu.data.http.imp.reserve.top.bean;

/**
 * 下拉刷新/上拉加载参数
 */
public class SlipBean {

	private String start;
	/**
	 * When true, HttpSlipRequest sets type 0 for a refresh; when false, it sets type 1 for
	 * load-more.
	 */
	private boolean isfresh;
	private String resLastTime;
	private String notResLastTime;
	private String resLastOldTime;
	private String notResLastOldTime;

	/**
	 * The four times are positional strings, so callers must pass them in this order.
	 */
	public SlipBean(String start, boolean isfresh, String resLastTime, String notResLastTime, String resLastOldTime, String notResLastOldTime) {
		this.start = start;
		this.isfresh = isfresh;
		this.resLastTime = resLastTime;
		this.notResLastTime = notResLastTime;
		this.resLastOldTime = resLastOldTime;
		this.notResLastOldTime = notResLastOldTime;
	}

	public String getStart() {
		return start;
	}

	public boolean isFresh() {
		return isfresh;
	}

	public String getResLastTime() {
		return resLastTime;
	}

	public String getNotResLastTime() {
		return notResLastTime;
	}

	public String getResLastOldTime() {
		return resLastOldTime;
	}

	public String getNotResLastOldTime() {
		return notResLastOldTime;
	}
}
