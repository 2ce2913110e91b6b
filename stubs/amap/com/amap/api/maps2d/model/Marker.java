// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.maps2d.model;

public final class Marker {
	private LatLng position;
	private final String title;
	private final boolean draggable;
	private final BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		draggable = options.isDraggable();
		icon = options.getIcon();
		anchorU = options.getAnchorU();
		anchorV = options.getAnchorV();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
