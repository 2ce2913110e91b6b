/*
 * Immutable search criteria for carpool trips. The four strings are sent as given, with null as an
 * empty value.
 */
package com.android.quliuliu.data.http.imp.getlists.bean;

/**
 * 搜索拼车参数
 */
public class GetListsBean {

	private String start;
	private String end;
	private String startTimeFrom;
	private String startTimeTo;
	/**
	 * Kept as an int; HttpGetListsRequest converts it to text when building the form.
	 */
	private int pageNum;

	public GetListsBean(String start, String end, String startTimeFrom, String startTimeTo, int pageNum) {
		this.start = start;
		this.end = end;
		this.startTimeFrom = startTimeFrom;
		this.startTimeTo = startTimeTo;
		this.pageNum = pageNum;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getStartTimeFrom() {
		return startTimeFrom;
	}

	public String getStartTimeTo() {
		return startTimeTo;
	}

	public int getPageNum() {
		return pageNum;
	}
}
