// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String province;
	private String city;
	private String district;

	RegeocodeAddress(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getFormatAddress() {
		return province + city + district;
	}
}
