/*
 * Plain serializable holder for one vehicle model record with id, brand, model and seat count.
 * HttpGetListsRequest attaches one to each CarListBean, and being Serializable lets it travel
 * inside that bean.
 */
package com.android.quliuliu.data.db.bean;

import java.io.Serializable;

/**
 * 车型（car.db 中的一条记录）
 */
public class Car implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String brand;
	private String model;
	private int seat;

	public Car() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}
}
