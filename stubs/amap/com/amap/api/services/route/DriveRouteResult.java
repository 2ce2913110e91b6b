// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.route;

public class DriveRouteResult {
}
