// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint latLonPoint;
	private String province;
	private String city;
	private String district;

	GeocodeAddress(LatLonPoint latLonPoint, String province, String city, String district) {
		this.latLonPoint = latLonPoint;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getFormatAddress() {
		return province + city + district;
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
}
