// Stand-in for the AMap map/location/geocoding SDK (no drawing, no network).
package com.amap.api.services.geocoder;

/** Not in the real SDK: the districts of the bundled region database, one point each. */
public final class Places {
	private static final String[][] NAMES = {
			{ "广东省", "广州市", "天河区" }, { "广东省", "广州市", "越秀区" }, { "广东省", "广州市", "海珠区" },
			{ "广东省", "深圳市", "南山区" }, { "广东省", "深圳市", "福田区" }, { "广东省", "深圳市", "罗湖区" },
			{ "浙江省", "杭州市", "西湖区" }, { "浙江省", "杭州市", "上城区" },
			{ "浙江省", "宁波市", "海曙区" }, { "浙江省", "宁波市", "江北区" },
			{ "江苏省", "南京市", "玄武区" }, { "江苏省", "南京市", "鼓楼区" },
			{ "江苏省", "苏州市", "姑苏区" }, { "江苏省", "苏州市", "吴中区" } };
	private static final double[][] POINTS = {
			{ 23.125, 113.361 }, { 23.129, 113.267 }, { 23.084, 113.317 },
			{ 22.533, 113.930 }, { 22.541, 114.055 }, { 22.548, 114.131 },
			{ 30.259, 120.130 }, { 30.242, 120.169 },
			{ 29.860, 121.551 }, { 29.888, 121.555 },
			{ 32.048, 118.797 }, { 32.066, 118.770 },
			{ 31.311, 120.617 }, { 31.262, 120.632 } };

	private Places() {
	}

	/** Index of the place named "省市区" or "市区" in the given city, or -1. */
	static int find(String name, String city) {
		for (int i = 0; i < NAMES.length; i++) {
			String[] n = NAMES[i];
			boolean inCity = city == null || city.length() == 0 || city.equals(n[1]);
			if (inCity && (n[0].concat(n[1]).concat(n[2]).equals(name) || n[1].concat(n[2]).equals(name))) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the place nearest to the point. */
	static int nearest(double lat, double lng) {
		int best = 0;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < POINTS.length; i++) {
			double dLat = POINTS[i][0] - lat;
			double dLng = (POINTS[i][1] - lng) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLng * dLng;
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	/** Province, city and district of the place nearest to the point. */
	public static String[] nearestNames(double lat, double lng) {
		return NAMES[nearest(lat, lng)].clone();
	}

	static String[] names(int i) {
		return NAMES[i];
	}

	static double[] point(int i) {
		return POINTS[i];
	}
}
