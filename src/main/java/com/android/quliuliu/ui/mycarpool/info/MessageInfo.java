/*
 * Holds one private message as plain getters and setters: sender and receiver user ids, text, send
 * time and a status flag.
 */
package com.android.quliuliu.ui.mycarpool.info;

/**
 * 私信
 */
public class MessageInfo {

	private int fromId;
	private int toId;
	private String content;
	private String time;
	/**
	 * SessionDetailActivity sets this to 0 when it builds an outgoing message; no other value is
	 * set in the shown code.
	 */
	private int statu;

	public MessageInfo() {
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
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

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}
}
