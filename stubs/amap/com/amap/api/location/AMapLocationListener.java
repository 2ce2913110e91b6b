// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
