// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.Places;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request gives one fix on the main looper: the device's last known location (GPS, then
 * network), named after the nearest place of the region table; nothing when there is none.
 */
public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Object> requests = new HashMap<AMapLocationListener, Object>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final Object token = new Object();
		requests.put(listener, token);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) != token) {
					return;
				}
				Location last = lastKnownLocation();
				if (last == null) {
					return;
				}
				AMapLocation location = new AMapLocation(last);
				String[] names = Places.nearestNames(last.getLatitude(), last.getLongitude());
				location.setProvince(names[0]);
				location.setCity(names[1]);
				location.setDistrict(names[2]);
				listener.onLocationChanged(location);
			}
		});
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			return null;
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		requests.remove(listener);
	}

	public void destory() {
		requests.clear();
	}
}
