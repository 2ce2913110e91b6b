// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The drawable id given to fromResource, 0 for a default marker. */
	public int getResourceId() {
		return resourceId;
	}

	/** The hue given to defaultMarker, 0 for a resource icon. */
	public float getHue() {
		return hue;
	}
}
