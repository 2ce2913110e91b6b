/*
 * Serializable record of a car a user owns, filled from JSON by HttpReq.toBean through its
 * setters. The nested car is never set that way, because toBean skips setters of non-primitive
 * types.
 */
package com.android.quliuliu.data.http.imp.auto.getlists.bean;

import com.android.quliuliu.data.db.bean.Car;

import java.io.Serializable;

/**
 * 用户的车辆记录，car 由客户端从 car.db 填充
 */
public class CarListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int autoId;
	private int ownerId;
	private String buyedDate;
	private String plateNumber;
	/**
	 * Null unless a caller sets it, for example from the local model table by autoId.
	 */
	private Car car;

	public CarListBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getBuyedDate() {
		return buyedDate;
	}

	public void setBuyedDate(String buyedDate) {
		this.buyedDate = buyedDate;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public Car getCar() {
		return car;
	}

	public void setCar(Car car) {
		this.car = car;
	}
}
