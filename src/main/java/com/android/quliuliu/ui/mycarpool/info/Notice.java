/*
 * Holds one notice with its id, title, content, time, owner user id and read flag; it is
 * Serializable so NoticeDetailActivity can receive it as an intent extra.
 */
package com.android.quliuliu.ui.mycarpool.info;

import java.io.Serializable;

/**
 * 通知
 */
public class Notice implements Serializable {

	/**
	 * Fixed serial version, so a serialized Notice stays readable only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int noticeId;
	private String title;
	private String content;
	private String time;
	private String userId;
	/**
	 * NoticeAdapter shows 1 as read and any other value as unread.
	 */
	private int isread;

	public Notice() {
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
}
