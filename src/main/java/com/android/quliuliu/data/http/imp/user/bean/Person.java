/*
 * Plain mutable holder for a user's profile. toBean produces it from the answers of the login,
 * register, detail, update and three verification-upload requests. The application also hands one
 * out as the signed-in user, which screens read for display and for the user id they send.
 */
package com.android.quliuliu.data.http.imp.user.bean;

/**
 * 用户信息
 */
public class Person {

	/**
	 * Turned into the string user id for requests; PersonalInformationActivity treats 0 as nobody
	 * signed in.
	 */
	private int id;
	private String mobile;
	private String username;
	private String picture;
	private String nickname;
	private String address;
	private String email;
	private String driversLicense;
	private String drivingLicense;
	/**
	 * PersonalInformationActivity shows 0 as male and any other value as female.
	 */
	private int sexual;
	private int amount;
	private int rank;
	/**
	 * Verification state. PersonalInformationActivity shows 1 as pending, 2 as verified and any
	 * other value as not verified. The two fields below use the same scale.
	 */
	private int userAuthentication;
	private int carOwerAuthentication;
	private int carAuthentication;

	/**
	 * Leaves every int at 0 and every string null until setters run.
	 */
	public Person() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDriversLicense() {
		return driversLicense;
	}

	public void setDriversLicense(String driversLicense) {
		this.driversLicense = driversLicense;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public int getSexual() {
		return sexual;
	}

	public void setSexual(int sexual) {
		this.sexual = sexual;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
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
