/*
 * Shows a trip's start and destination as draggable markers on an AMap map and returns the
 * adjusted places to the caller. Province, city and district strings from the launching intent are
 * joined and geocoded, start first and then end, with each search callback starting the next step;
 * once both coordinates are known the camera is centred and the markers are added. Dragging only
 * updates the stored coordinates. Pressing the edit button reverse-geocodes the start marker and
 * then the end marker, and the last callback returns every piece with result code 500 and
 * finishes. The request methods show the progress dialog, and the final step of a chain or any
 * failure dismisses it.
 */
package com.android.quliuliu.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.ToastUtil;

/**
 * 此Activity中有对出发地、目的地坐标的位置自定义，移动调整
 */
public class MapActivity extends BaseActivity implements AMap.OnMarkerDragListener,
		View.OnClickListener {
	private RouteSearch routeSearch;
	private GeocodeAddress starAddress;

	/**
	 * Coordinates of the two points, set by the geocode callbacks and overwritten by
	 * onMarkerDragEnd; showMap averages them for the camera target.
	 */
	private LatLng startlLatLng;
	private LatLng endLatLng;
	/**
	 * Both stay null until addMarkersToMap runs, and onClick relies on startMarker being null to
	 * ignore the edit button before the markers exist.
	 */
	private Marker startMarker;
	private Marker endMarker;
	private MapView mapView;

	private AMap aMap;
	/**
	 * Province, city and district pieces come first from the intent and are later replaced by
	 * reverse-geocode results before being returned.
	 */
	private String startdis;
	private String enddis;
	private String startCity;
	private String endCity;
	private String endpro;
	private String startpro;
	private DriveRouteResult driveRouteResult;

	/**
	 * Two searchers keep two listeners apart: startSearch's callbacks run the first half of each
	 * chain and endSearch's callbacks run the second.
	 */
	private GeocodeSearch startSearch;
	private GeocodeSearch endSearch;
	/**
	 * Full addresses built in initData by concatenation and passed to the forward geocoder.
	 */
	private String end;
	private String start;
	/**
	 * Formatted addresses are filled only during the edit-button chain.
	 */
	private String startplace;
	private String endplace;
	private ImageView back;
	private GeocodeAddress endAddress;
	private ImageView edit;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private MarkerOptions markerOption;
	private ProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapactivity_layout);
		mapView = (MapView) findViewById(R.id.map);
		// The map view gets its create call before initView calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// initData must run first because initView checks the fields it fills.
		initData();
		initView();
	}

	/**
	 * 获取数据
	 * 
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			startdis = intent.getStringExtra("startdis");
			enddis = intent.getStringExtra("enddis");

			startCity = intent.getStringExtra("startCity");
			endCity = intent.getStringExtra("endCity");

			startpro = intent.getStringExtra("starpro");
			endpro = intent.getStringExtra("endpro");

			// A missing extra becomes the text null inside these strings, but initView's emptiness
			// check on all six pieces stops such a request from starting.
			start = startpro + startCity + startdis;
			end = endpro + endCity + enddis;
		}

	}

	public void dismissDialog() {
		// The null check covers calls made before initView creates the dialog.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {

		this.startSearch = new GeocodeSearch(this);
		startSearch.setOnGeocodeSearchListener(startSearchListener);
		endSearch = new GeocodeSearch(this);
		endSearch.setOnGeocodeSearchListener(endSearchListener);
		routeSearch = new RouteSearch(this);
		
		back = (ImageView) findViewById(R.id.back_ib);
		back.setOnClickListener(this);
		edit = (ImageView) findViewById(R.id.delete_ib);
		edit.setOnClickListener(this);
		progDialog = new ProgressDialog(this);
		// The map is fetched once, and setUpMap registers this activity so onMarkerDragEnd
		// receives moves.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// If any of the six pieces is empty, no search starts and the map keeps its default view.
		// Otherwise the start geocode's success goes on to the end geocode.
		if (!TextUtils.isEmpty(startpro) && !TextUtils.isEmpty(startCity)
				&& !TextUtils.isEmpty(startdis) && !TextUtils.isEmpty(endpro)
				&& !TextUtils.isEmpty(endCity) && !TextUtils.isEmpty(enddis)) {
			getStartLatlon(start, startCity);
		}

	}

	private void init() {

	}

	private GeocodeSearch.OnGeocodeSearchListener endSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

		/**
		 * 逆地理编码回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// This callback ends the edit chain, so the dialog is dismissed first whatever the
			// code.
			dismissDialog();
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					endpro = result.getRegeocodeAddress().getProvince();// 获取省
					endCity = result.getRegeocodeAddress().getCity();// 获取市
					enddis = result.getRegeocodeAddress().getDistrict();// 获取地区
					endplace = result.getRegeocodeAddress().getFormatAddress();// 获取地址
					// The result carries the start pieces stored by the start reverse geocode plus
					// the end pieces just read, and result code 500 with finish hands them back to
					// the caller.
					Intent intent = new Intent();
					intent.putExtra("startpro", startpro);
					intent.putExtra("startCity", startCity);
					intent.putExtra("startDis", startdis);

					intent.putExtra("endpro", endpro);
					intent.putExtra("endCity", endCity);
					intent.putExtra("endDis", enddis);
					intent.putExtra("startplace", startplace);
					intent.putExtra("endplace", endplace);
					setResult(500, intent);
					finish();
				} else {
					ToastUtil.show(MapActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				ToastUtil.show(MapActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(MapActivity.this, R.string.error_key);
			} else {
				ToastUtil.show(MapActivity.this,
						MapActivity.this.getString(R.string.error_other) + rCode);
			}
		}

		/**
		 * 地理编码查询回调
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					LogUtil.debug("onGeocodeSearched");
					// Only the first match is used.
					endAddress = result.getGeocodeAddressList().get(0);
					endLatLng = new LatLng(endAddress.getLatLonPoint()
							.getLatitude(), endAddress.getLatLonPoint()
							.getLongitude());
					// showMap averages both coordinates, so it must run after endLatLng is set
					// here; startlLatLng was stored before this search began.
					showMap(starAddress);
					// addMarkersToMap also dismisses the dialog, which ends the loading chain.
					addMarkersToMap();
				} else {
					dismissDialog();
					ToastUtil.show(MapActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_key);
			} else {
				dismissDialog();
				ToastUtil.show(MapActivity.this, MapActivity.this.getResources()
						.getString(R.string.error_other) + rCode);
			}
		}
	};

	private GeocodeSearch.OnGeocodeSearchListener startSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
		/**
		 * 逆地理编码回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					startpro = result.getRegeocodeAddress().getProvince();// 获取省
					startCity = result.getRegeocodeAddress().getCity();// 获取市
					startdis = result.getRegeocodeAddress().getDistrict();// 获取地区
					startplace = result.getRegeocodeAddress().getFormatAddress();// 获取详细的地址

					// This starts step two of the edit chain. endMarker exists here because the
					// edit button does nothing until addMarkersToMap has created both markers.
					getendAddress(new LatLonPoint(endMarker.getPosition().latitude,
							endMarker.getPosition().longitude));
				} else {
					dismissDialog();
					ToastUtil.show(MapActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_key);
			} else {
				dismissDialog();
				ToastUtil.show(MapActivity.this,
						MapActivity.this.getString(R.string.error_other) + rCode);
			}
		}

		/**
		 * 地理编码查询回调
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					LogUtil.debug("onGeocodeSearched");
					starAddress = result.getGeocodeAddressList().get(0);
					startlLatLng = new LatLng(starAddress.getLatLonPoint()
							.getLatitude(), starAddress.getLatLonPoint()
							.getLongitude());
					// The end geocode starts only after the start one succeeds, so a start failure
					// stops the whole chain.
					getendLatlon(end, endCity);
				} else {
					dismissDialog();
					ToastUtil.show(MapActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				dismissDialog();
				ToastUtil.show(MapActivity.this, R.string.error_key);
			} else {
				dismissDialog();
				ToastUtil.show(MapActivity.this, MapActivity.this.getResources()
						.getString(R.string.error_other) + rCode);
			}
		}
	};

	/**
	 * 响应逆地理编码
	 */
	public void getstartAddress(LatLonPoint latLonPoint) {
		showDialog();
		// The start is searched within 200 m and the end within 500 m in getendAddress, both in
		// AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		startSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 逆地译编码定位
	 */
	public void getendAddress(LatLonPoint latLonPoint) {

		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		endSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 出发地起始经纬度定位
	 */
	public void getStartLatlon(String name, String city) {
		// getendLatlon shows the same dialog again, so it stays up across both steps.
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		startSearch.getFromLocationNameAsyn(query);// 设置异步地理编码函数
	}

	/**
	 * 响应地理编码
	 */
	public void getendLatlon(String name, String city) {
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		endSearch.getFromLocationNameAsyn(query);// 设置异步地理编码函数
	}

	/**
	 * 缩放地图
	 */
	public void showMap(GeocodeAddress starAddress) {
		if (mapView == null) {
			return;
		}
		// With any piece empty, the method returns without moving the camera. Otherwise the zoom
		// picks the finest level at which the two places still differ.
		if (TextUtils.isEmpty(startpro) || TextUtils.isEmpty(startCity)
				|| TextUtils.isEmpty(startdis) || TextUtils.isEmpty(endpro)
				|| TextUtils.isEmpty(endCity) || TextUtils.isEmpty(enddis))
			return;
		// For example, the same province with different cities fails the first test and passes the
		// second, giving zoom 9.
		int zoom = 0;
		if (!startpro.equals(endpro)) {
			zoom = 6;// 省为单位
		} else if (!startCity.equals(endCity)) {
			zoom = 9;// 市为单位
		} else if (!startdis.equals(enddis)) {
			zoom = 12;// 县、区为单位
		} else {
			zoom = 15;// 道路为单位
		}
		// For example, a start at (30.0, 120.0) and an end at (32.0, 121.0) give a centre of
		// (31.0, 120.5).
		LatLng latlng = new LatLng(
				(startlLatLng.latitude + endLatLng.latitude) / 2,
				(startlLatLng.longitude + endLatLng.longitude) / 2);
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
	}

	/**
	 * 显示进度框
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
		progDialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确 false 就是不设置为不明确
		// Cancelling only hides the dialog; the pending search callback still arrives and
		// continues the chain.
		progDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		progDialog.setMessage("\u8bf7\u7a0d\u540e...");
		progDialog.show();
	}

	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap() {
		dismissDialog();
		// An anchor of 0.5, 0.5 centres the start icon on its point, while the end marker keeps
		// the default anchor. Both markers are draggable so the user can adjust them before
		// pressing edit.
		startMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(startlLatLng)
				.title(starAddress.getCity())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_icon_start))
				.draggable(true));
		markerOption = new MarkerOptions();
		markerOption.position(endLatLng);
		markerOption.title(endAddress.getCity());
		markerOption.draggable(true);// 设置Marker可拖动
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_destination));

		endMarker = aMap.addMarker(markerOption);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map view is driven by these lifecycle calls, so each one must be passed on.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;
		// Starts the reverse geocode of the start marker's current position, which then chains to
		// the end marker.
		case R.id.delete_ib:
			// 标记尚未添加到地图时不处理
			if (startMarker == null) {
				break;
			}
			getstartAddress(new LatLonPoint(startMarker.getPosition().latitude,
					startMarker.getPosition().longitude));
			break;

		default:
			break;
		}

	}

	/**
	 * 拖拽marker监听
	 */
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Only the coordinates change here. The address pieces stay as they were until the edit
		// chain reverse-geocodes, and that chain reads positions straight from the markers.
		if (marker == startMarker) {
			startlLatLng = marker.getPosition();
		} else if (marker == endMarker) {
			endLatLng = marker.getPosition();
		}

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	public void drawMarkers() {

	}

}
