// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
