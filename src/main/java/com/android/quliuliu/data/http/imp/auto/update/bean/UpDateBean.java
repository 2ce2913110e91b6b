/*
 * Immutable string values for editing a car. id identifies the record and goes into the URL, while
 * HttpUpDateRequest sends the other four as form fields, with null sent as an empty value.
 */
package com.android.quliuliu.data.http.imp.auto.update.bean;

/**
 * 修改车辆参数
 */
public class UpDateBean {

	private String id;
	private String autoId;
	private String ownerId;
	private String buyedDate;
	private String plateNumber;

	public UpDateBean(String id, String autoId, String ownerId, String buyedDate, String plateNumber) {
		this.id = id;
		this.autoId = autoId;
		this.ownerId = ownerId;
		this.buyedDate = buyedDate;
		this.plateNumber = plateNumber;
	}

	public String getId() {
		return id;
	}

	public String getAutoId() {
		return autoId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getBuyedDate() {
		return buyedDate;
	}

	public String getPlateNumber() {
		return plateNumber;
	}
}
