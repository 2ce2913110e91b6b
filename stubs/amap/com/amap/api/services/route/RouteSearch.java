// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.route;

import android.content.Context;

public class RouteSearch {
	public RouteSearch(Context context) {
	}
}
