/*
 * Immutable set of profile fields for an update, all strings and all set by one constructor.
 * HttpUserUpDateRequest puts id into the URL and the other ten into parameters.
 */
package com.android.quliuliu.data.http.imp.user.update.bean;

/**
 * 用户资料修改参数，password 已经是 md5
 */
public class UserUpDateBean {

	private String id;
	private String mobile;
	private String username;
	/**
	 * The update request sends this value as it is, so whatever form the caller supplies reaches
	 * the server unchanged.
	 */
	private String password;
	private String picture;
	private String nickname;
	private String address;
	private String email;
	private String driversLicense;
	private String drivingLicense;
	private String sexual;

	/**
	 * Eleven positional String arguments. Swapping two, such as mobile and email, compiles without
	 * complaint, so callers must follow this order.
	 */
	public UserUpDateBean(String id, String mobile, String username, String password, String picture, String nickname, String address, String email, String driversLicense, String drivingLicense, String sexual) {
		this.id = id;
		this.mobile = mobile;
		this.username = username;
		this.password = password;
		this.picture = picture;
		this.nickname = nickname;
		this.address = address;
		this.email = email;
		this.driversLicense = driversLicense;
		this.drivingLicense = drivingLicense;
		this.sexual = sexual;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getPicture() {
		return picture;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getDriversLicense() {
		return driversLicense;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public String getSexual() {
		return sexual;
	}
}
