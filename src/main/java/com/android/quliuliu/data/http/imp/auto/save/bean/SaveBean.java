/*
 * Immutable string form values for adding a car. HttpSaveRequest copies each one into its params,
 * and a null field is sent as an empty value.
 */
package com.android.quliuliu.data.http.imp.auto.save.bean;

/**
 * 添加车辆参数
 */
public class SaveBean {

	private String autoId;
	private String ownerId;
	private String buyedDate;
	private String plateNumber;

	public SaveBean(String autoId, String ownerId, String buyedDate, String plateNumber) {
		this.autoId = autoId;
		this.ownerId = ownerId;
		this.buyedDate = buyedDate;
		this.plateNumber = plateNumber;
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
