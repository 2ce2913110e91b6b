/*
 * Holds the eleven values a user enters to publish a carpool entry. All are strings, set once in
 * the constructor and then read only through getters, because there are no setters.
 */
package com.android.quliuliu.data.http.imp.reserve.publicreserve.bean;

/**
 * 发布拼车参数
 */
public class PublicBean {

	private String owerId;
	private String start;
	private String end;
	private String startplace;
	private String endplace;
	private String startspec;
	private String endspec;
	private String startTime;
	private String seatNum;
	private String shareFee;
	private String autoId;

	/**
	 * The arguments are positional and all of type String, so the compiler cannot catch two
	 * swapped values such as startplace and endplace. Callers must keep this exact order, which
	 * HttpPublicRequest relies on when it maps getters to keys.
	 */
	public PublicBean(String owerId, String start, String end, String startplace, String endplace, String startspec, String endspec, String startTime, String seatNum, String shareFee, String autoId) {
		this.owerId = owerId;
		this.start = start;
		this.end = end;
		this.startplace = startplace;
		this.endplace = endplace;
		this.startspec = startspec;
		this.endspec = endspec;
		this.startTime = startTime;
		this.seatNum = seatNum;
		this.shareFee = shareFee;
		this.autoId = autoId;
	}

	public String getOwerId() {
		return owerId;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getStartplace() {
		return startplace;
	}

	public String getEndplace() {
		return endplace;
	}

	public String getStartspec() {
		return startspec;
	}

	public String getEndspec() {
		return endspec;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public String getShareFee() {
		return shareFee;
	}

	public String getAutoId() {
		return autoId;
	}
}
