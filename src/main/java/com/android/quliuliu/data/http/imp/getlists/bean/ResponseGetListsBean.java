/*
 * Serializable carpool trip filled from JSON by HttpReq.toBean, which calls every setter whose key
 * is present. The two place pairs mirror each other, so the bean reads the same whichever key the
 * server sent. If both keys of a pair arrive with different values, which one survives depends on
 * the order in which toBean visits the setters.
 */
package com.android.quliuliu.data.http.imp.getlists.bean;

import java.io.Serializable;

/**
 * 拼车信息。fromplace/toplace 与 startplace/endplace 是同一个地点，设置其中一个时两个都会被设置
 */
public class ResponseGetListsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Spelled owerId because toBean derives the JSON key from setOwerId; the server must use that
	 * key.
	 */
	private int owerId;
	private String start;
	private String end;
	private String startplace;
	private String endplace;
	/**
	 * Each pair's setters write both fields, so fromplace always equals startplace and toplace
	 * always equals endplace.
	 */
	private String fromplace;
	private String toplace;
	private String startspec;
	private String endspec;
	/**
	 * Kept as whatever text the server sends; nothing here parses it as a time.
	 */
	private String startTime;
	/**
	 * seatNum and remainingNum stay 0 when their keys are absent, since toBean skips missing keys.
	 */
	private int seatNum;
	private int remainingNum;
	/**
	 * Filled with optInt, so a fractional fee such as 12.5 in the JSON arrives as 12.
	 */
	private int shareFee;
	private int autoId;
	private String publishTime;
	private String nickname;
	private int userAuthentication;
	private int carOwerAuthentication;
	private int carAuthentication;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOwerId() {
		return owerId;
	}

	public void setOwerId(int owerId) {
		this.owerId = owerId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getStartplace() {
		return startplace;
	}

	public void setStartplace(String startplace) {
		// Writing the mirror too keeps the getters in step: setStartplace("A") makes both
		// getStartplace and getFromplace return A.
		this.startplace = startplace;
		this.fromplace = startplace;
	}

	public String getEndplace() {
		return endplace;
	}

	public void setEndplace(String endplace) {
		this.endplace = endplace;
		this.toplace = endplace;
	}

	public String getFromplace() {
		return fromplace;
	}

	public void setFromplace(String fromplace) {
		// Mirror of setStartplace: setFromplace("B") after setStartplace("A") leaves both fields
		// as B.
		this.fromplace = fromplace;
		this.startplace = fromplace;
	}

	public String getToplace() {
		return toplace;
	}

	public void setToplace(String toplace) {
		// Same pairing as setEndplace, written in the other direction.
		this.toplace = toplace;
		this.endplace = toplace;
	}

	public String getStartspec() {
		return startspec;
	}

	public void setStartspec(String startspec) {
		this.startspec = startspec;
	}

	public String getEndspec() {
		return endspec;
	}

	public void setEndspec(String endspec) {
		this.endspec = endspec;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}

	public int getRemainingNum() {
		return remainingNum;
	}

	public void setRemainingNum(int remainingNum) {
		this.remainingNum = remainingNum;
	}

	public int getShareFee() {
		return shareFee;
	}

	public void setShareFee(int shareFee) {
		this.shareFee = shareFee;
	}

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserAuthentication() {
		return userAuthentication;
	}

	public void setUserAuthentication(int userAuthentication) {
		this.userAuthentication = userAuthentication;
	}

	public int getCarOwerAuthentication() {
		return carOwerAuthentication;
	}

	public void setCarOwerAuthentication(int carOwerAuthentication) {
		this.carOwerAuthentication = carOwerAuthentication;
	}

	public int getCarAuthentication() {
		return carAuthentication;
	}

	public void setCarAuthentication(int carAuthentication) {
		this.carAuthentication = carAuthentication;
	}
}
