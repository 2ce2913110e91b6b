/*
 * Drives the carpool-line tab: a 2D map that takes one location fix, a pull-to-refresh list of
 * carpool entries, a search button and a retry panel. When the map turns on its location layer it
 * calls activate, which starts location updates. The first fix fills the start and end place
 * fields and, depending on clickFlag, either loads the top list over HTTP or opens the
 * nearby-search screen. HTTP replies arrive in onResult. A successful top-list reply is saved on
 * the application object, and the refresh and load-more requests built in startSlip read their
 * paging times from it. The map view is created once and its lifecycle calls are forwarded from
 * the fragment's own callbacks.
 */
package com.android.quliuliu.ui.carpoolline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.android.quliuliu.R;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.top.HttpSlipRequest;
import com.android.quliuliu.data.http.imp.reserve.top.HttpTopGetListRequest;
import com.android.quliuliu.data.http.imp.reserve.top.bean.ListBean;
import com.android.quliuliu.data.http.imp.reserve.top.bean.SlipBean;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.search.SearchActivity;
import com.android.quliuliu.ui.search.SearchCarPoolActivity;
import com.android.quliuliu.ui.view.ArticleListView;
import com.android.quliuliu.utils.AMapUtil;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click handler, map location source, location listener, HTTP callback and list
 * refresh listener, so all of these callbacks share the fields below.
 */
public class CarPoolLineFragment extends Fragment implements View.OnClickListener,
        LocationSource, AMapLocationListener, HttpCallback, ArticleListView.DataChangeListener {
    private static final String TAG = "CarPoolLineFragment";
    private Activity mActivity;
    private MapView mapView;
    private AMap aMap;
    private ArticleListView listView;
    private ImageView search;
    private ImageView location;
    private CarPoolLineInfoAdapter adapter;
    private LinearLayout errorLayout;
    private TextView errorTextView;
    /**
     * Backing list handed to the adapter; item clicks index into it by list position.
     */
    private List<ResponseGetListsBean> infos = new ArrayList<ResponseGetListsBean>();
    private View mapLayout;
    private Marker geoMarker;
    private LocationManagerProxy mAMapLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Start and end place names begin empty and are overwritten by a location fix or by a search
     * result; the request builders turn them into numeric region codes.
     */
    private String startcity = "";
    private String startprovince = "";
    private String startdistrict = "";
    private String endcity = "";
    private String endprovince = "";
    private String enddistrict = "";
    private String placeLocation;
    /**
     * Holds only the most recent request, since each new request replaces it; onDestroy cancels
     * just this one.
     */
    private HttpReq getListsRequest;
    private ProgressDialog dialog;
    private Dialog locationDialog;
    /**
     * True routes a location fix to the top-list request, false routes it to the nearby search;
     * only the nearby menu item changes it, and nothing in this class sets it back to true.
     */
    private boolean clickFlag = true;
    private boolean isLocation = false;

    /**
     * Attaches an empty argument bundle, so every instance starts with the same state.
     */
    public static CarPoolLineFragment newInstance() {
        CarPoolLineFragment fragment = new CarPoolLineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is already set here because onAttach runs before onCreate; both dialogs are
        // built once and reused for the fragment's lifetime.
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请稍后...");
        locationDialog = new Dialog(mActivity, R.style.dialog);
        View view = View.inflate(mActivity, R.layout.location_dialog_layout,
                null);
        view.findViewById(R.id.location_item_near).setOnClickListener(this);
        locationDialog.setContentView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated layout is cached, so map setup, list setup and adapter creation run only on
        // the first call, while later calls reuse the same views.
        if (mapLayout == null) {
            mapLayout = inflater
                    .inflate(R.layout.carpoolline_fragment_layout, null);
            mapView = (MapView) mapLayout.findViewById(R.id.map);
            // MapView needs its own onCreate before getMap is used; the matching onResume,
            // onPause, onSaveInstanceState and onDestroy calls are forwarded further down.
            mapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mapView.getMap();
                // Registering this fragment as location source and enabling the location layer is
                // what makes the map call activate and start location updates.
                aMap.setLocationSource(this);
                aMap.setMyLocationEnabled(true);
                geoMarker = aMap
                        .addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(240.0f)));
            }

            initView(mapLayout);
            initData();
            showView();
            getNetData();
            // Created after initView because it needs listView; it receives the same infos list
            // that the item click handler reads from.
            adapter = new CarPoolLineInfoAdapter(getActivity(), infos, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(mItemClickListener);
        } else {
            // A reused layout may still belong to the previous container, so it is detached first;
            // adding a view that already has a parent throws IllegalStateException.
            if (mapLayout.getParent() != null) {
                ViewGroup parent = (ViewGroup) mapLayout.getParent();
                parent.removeView(mapLayout);
            }
        }
        return mapLayout;
    }

    /**
     * Public hook for the host to adjust the list header; it does nothing until onCreateView has
     * created the list.
     */
    public void setHead() {
        if (listView != null) {
            listView.setHeadFrefresHeight();
        }
    }

    private void initView(View view) {
        listView = (ArticleListView) view.findViewById(R.id.listview);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDataChangeListener(this);
        listView.setPullLoadEnable(true);
        search = (ImageView) view.findViewById(R.id.search_image);
        search.setOnClickListener(this);
        location = (ImageView) view.findViewById(R.id.location_image);
        location.setOnClickListener(this);
        // The location button is shown or hidden from the same check as in setLocationVisible,
        // which the host can call later to apply it again.
        if (Utils.isBottonVisible(mActivity)) {
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
        }
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(this);
        errorTextView = (TextView) view.findViewById(R.id.error_text);
    }

    private void initData() {

    }

    private void showView() {

    }

    private void getNetData() {

    }

    /**
     * Opens the detail screen, passing the clicked entry as an extra; CarPoolLineInfoActivity
     * reads it back under the key "info".
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CarPoolLineInfoActivity.class);
            // the list view's header occupies position 0
            intent.putExtra("info", infos.get(position - 1));
            startActivity(intent);
        }
    };

    /**
     * Moves the camera to the geocoded point at zoom level 15 and puts the blue marker there; it
     * has no effect before the map view exists.
     */
    public void showMap(GeocodeAddress address) {
        if (mapView != null) {
            mapView.setVisibility(View.VISIBLE);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
            geoMarker
            .setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
        }

    }

    public boolean setMapVisible(int visibility) {
        if (mapView != null && mapView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the map's layout space. The method returns true only when it actually
            // hid a visible map.
            mapView.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the toolbar icons, the error panel and the item inside the
        // location dialog, all of which register this fragment as their listener.
        switch (v.getId()) {
        case R.id.location_image:
            if (locationDialog != null && !locationDialog.isShowing())
                locationDialog.show();
            break;
        // Passes the current start and end places to the search screen; its result comes back in
        // onActivityResult under request code 1.
        case R.id.search_image:

            Intent intent = new Intent();
            intent.setClass(mActivity, SearchActivity.class);
            intent.putExtra("startprovince", startprovince);
            intent.putExtra("startcity", startcity);
            intent.putExtra("startdistrict", startdistrict);
            intent.putExtra("endprovince", endprovince);
            intent.putExtra("endcity", endcity);
            intent.putExtra("enddistrict", enddistrict);

            startActivityForResult(intent, 1);
            break;
        case R.id.error_layout:
            // The error panel acts as a retry button that sends the top-list request again with
            // the current places.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            String time = sdf.format(date);
            startRequest(time);
            break;
        case R.id.location_item_near:
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            // The manager exists only between activate and deactivate, so outside that window the
            // item just closes the dialog. Otherwise it asks for another fix after clearing
            // clickFlag, so that fix opens the nearby search instead of reloading the list.
            if (mAMapLocationManager != null) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                isLocation = true;
                clickFlag = false;
                mAMapLocationManager.requestLocationUpdates(
                        "lbs", 2000, 10, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        Log.i("sys", "mf onResume");
        super.onResume();
        // Resumes the map view along with the fragment; mapView is created in onCreateView, which
        // has run by the time the fragment resumes.
        mapView.onResume();
    }

    public void setLocationVisible() {
        if (location != null) {
            if (Utils.isBottonVisible(mActivity)) {
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        Log.i("sys", "mf onPause");
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("sys", "mf onSaveInstanceState");
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Order of teardown: stop location updates, release the map view, cancel the latest pending
     * HTTP request, then dismiss the progress dialog so it is not left showing on a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        Log.i("sys", "mf onDestroy");
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
        if (null != getListsRequest && !getListsRequest.isCancelled()) {
            HttpService.getInstance().cancelReq(getListsRequest);
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Request code 1 matches the search launch in onClick; any result that carries data overwrites
     * all six place fields and then goes straight to the nearby search screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                startprovince = data.getStringExtra("startprovince");
                startcity = data.getStringExtra("startcity");
                startdistrict = data.getStringExtra("startdistrict");
                endprovince = data.getStringExtra("endprovince");
                endcity = data.getStringExtra("endcity");
                enddistrict = data.getStringExtra("enddistrict");

                String time = data.getStringExtra("time");

                startNearRequest(time);

            }
        }
    }

    /**
     * Loads the first page of the top list. With no network it hides the list and shows the
     * tappable error panel; otherwise it shows the progress dialog, which onResult dismisses.
     */
    private void startRequest(String time) {
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            listView.setVisibility(View.GONE);
            errorTextView.setText("网络未连接，请检查网络并点击刷新");
            errorLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // Names are resolved to codes through the local database; district lookups take the city
        // code, so a district is resolved within its city. Only the three start codes go into the
        // request.
        int spcode = DataBaseUtils.quaryProvinceCode(startprovince);
        int sccode = DataBaseUtils.quaryCityCode(startcity);
        int sdcode = DataBaseUtils.quaryDistCode(startdistrict, sccode);
        int epcode = DataBaseUtils.quaryProvinceCode(endprovince);
        int eccode = DataBaseUtils.quaryCityCode(endcity);
        int edcode = DataBaseUtils.quaryDistCode(enddistrict, eccode);
        Log.d(TAG, "start  = startprovince = " + startprovince + spcode
                + " startcity = " + startcity + sccode + " startdistrict = "
                + startdistrict + sdcode);
        Log.d(TAG, "end  = endprovince = " + endprovince + epcode
                + " endcity = " + endcity + eccode + " enddistrict = "
                + enddistrict + edcode);

        // The region key joins the start codes with dashes; for example, codes 1, 2 and 3 produce
        // "1-2-3".
        getListsRequest = new HttpTopGetListRequest(spcode + "-" + sccode + "-"
                + sdcode, this);
        HttpService.getInstance().addImmediateReq(getListsRequest);
    }

    /**
     * Builds the refresh request (isfresh true, from onRefresh) or the load-more request (false,
     * from onLoadMore). It stops the list's loading indicators on every early return so the list
     * does not stay stuck in a loading state.
     */
    private void startSlip(boolean isfresh) {
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            listView.stopRefresh();
            ToastUtil.show(mActivity, "网络未连接，请检查网络并点击刷新");
            return;
        }
        // The ListBean is stored on the application by the first successful top-list reply;
        // without it there are no paging times, so the request is refused.
        ListBean listBean = ((CarApplication) mActivity.getApplication())
                .getBean();
        if (listBean == null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            ToastUtil.show(mActivity, "登录异常，请退出 重新登录");
            return;
        }

        int spcode = DataBaseUtils.quaryProvinceCode(startprovince);
        int sccode = DataBaseUtils.quaryCityCode(startcity);
        int sdcode = DataBaseUtils.quaryDistCode(startdistrict, sccode);
        int epcode = DataBaseUtils.quaryProvinceCode(endprovince);
        int eccode = DataBaseUtils.quaryCityCode(endcity);
        int edcode = DataBaseUtils.quaryDistCode(enddistrict, eccode);
        Log.d(TAG, "start  = startprovince = " + startprovince + spcode
                + " startcity = " + startcity + sccode + " startdistrict = "
                + startdistrict + sdcode);
        Log.d(TAG, "end  = endprovince = " + endprovince + epcode
                + " endcity = " + endcity + eccode + " enddistrict = "
                + enddistrict + edcode);
        Log.d(TAG, "bean.getResLastTime()  = "+listBean.getResLastTime()+
                "bean.getNotResLastTime() = "+listBean.getNotResLastTime()+"bean.getResLastOldTime() = "+listBean.getResLastOldTime()
                +" bean.getNotResLastOldTime() = "+listBean.getNotResLastOldTime());
        // Besides the start-region key, the request carries four time values from the stored
        // ListBean. The slip branch in onResult updates these values after each successful page.
        SlipBean slipBean = new SlipBean(spcode + "-" + sccode + "-" + sdcode,
                isfresh, listBean.getResLastTime(), listBean.getNotResLastTime(),listBean.getResLastOldTime(),listBean.getNotResLastOldTime());
        getListsRequest = new HttpSlipRequest(slipBean, this);
        HttpService.getInstance().addImmediateReq(getListsRequest);
    }

    /**
     * Does not query the server itself; it passes the current start and end places, with empty
     * start and end times, to the nearby search screen after closing any progress dialog left open
     * by the location request.
     */
    private void startNearRequest(String time) {
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            ToastUtil.show(mActivity, "网络未连接，请检查网络");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchCarPoolActivity.class);
        intent.putExtra("startprovince", startprovince);
        intent.putExtra("startcity", startcity);
        intent.putExtra("startdistrict", startdistrict);
        intent.putExtra("endprovince", endprovince);
        intent.putExtra("endcity", endcity);
        intent.putExtra("enddistrict", enddistrict);

        intent.putExtra("starttime", "");
        intent.putExtra("endtime", "");

        startActivity(intent);
    }

    /**
     * Called by the map once the location layer is on. The listener is stored, because
     * onLocationChanged ignores fixes while it is null. The manager is created only once, and the
     * progress dialog stays up until the resulting request finishes.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            mAMapLocationManager = LocationManagerProxy.getInstance(mActivity);
            // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }
    }

    /**
     * Clearing both the listener and the manager makes later fixes ignored and turns the nearby
     * menu item into a no-op; onDestroy calls this before destroying the map.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Handles a location fix only while the source is active. Start and end are set to the same
     * place, so a fix asks for lines within the fix's own region.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            startprovince = aLocation.getProvince();
            endprovince = startprovince;
            startcity = aLocation.getCity();
            endcity = startcity;
            startdistrict = aLocation.getDistrict();
            enddistrict = startdistrict;
            // Joins province, city and district with no separator, for logging only.
            placeLocation = startprovince + startcity + startdistrict;
            Log.d("onLocationChanged", "placeLocation = " + placeLocation);
            // The timestamp comes from the fix itself, not from the device clock.
            Date date = new Date(aLocation.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            String time = sdf.format(date);
            // clickFlag is true for the automatic first fix (list request) and false after the
            // nearby menu item (search screen).
            if (clickFlag) {
                startRequest(time);
            } else {
                startNearRequest(time);
            }
            // Updates are removed after the first handled fix, so each activation or menu click
            // produces exactly one request; the manager is non-null here because mListener and the
            // manager are set and cleared together.
            mAMapLocationManager.removeUpdates(this);
        }
    }

    /**
     * Runs for every request this fragment sends. It dismisses the progress dialog first, then
     * branches on the result code (0 success, 1 failure) and on the request's name string.
     */
    @Override
    public void onResult(Object object) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        ResponseData data = (ResponseData) object;
        if (data != null) {
            switch (data.getCode()) {
            case 0:
                // A successful first page replaces the adapter contents and stores the bean on the
                // application for later slip requests.
                if ("HttpTopGetListRequest".equals(data.getRequestName())) {
                    ListBean bean = (ListBean) data.getObject();
                    if (bean != null) {
                        List<ResponseGetListsBean> mData = bean.getList();
                        if (mData != null) {
                            ((CarApplication) mActivity.getApplication())
                                    .setBean(bean);
                            adapter.setGetListsBeans(mData, true);
                            listView.setVisibility(View.VISIBLE);
                            // Load-more is turned off when a page holds fewer than 20 entries. For
                            // example, 12 results means no further page is requested, while
                            // exactly 20 keeps it enabled.
                            if (mData.size() < 20) {
                                listView.setPullLoadEnable(false);
                            }
                            errorLayout.setVisibility(View.GONE);
                            if (mData.size() == 0) {
                                ToastUtil.show(mActivity, "沒有找到拼车消息");
                            }
                        }
                    }
                } else if ("HttpSlipRequest"
                        .equals(data.getRequestName())) {
                    ListBean bean = (ListBean) data.getObject();
                    if (bean != null) {
                        List<ResponseGetListsBean> mData = bean.getList();
                        if (mData != null) {
                            // The stored bean's paging times are updated in place, so the next
                            // startSlip call reads the new values.
                            ListBean listBean = ((CarApplication) mActivity
                                    .getApplication()).getBean();
                            LogUtil.debug("bean.getResLastTime()"+bean.getResLastTime());
                            // Each time is copied only when it is non-empty and not the literal
                            // text "null", so a reply without a value keeps the previous time.
                            if(!TextUtils.isEmpty(bean.getResLastTime())&&!"null".equals(bean.getResLastTime()))
                            listBean.setResLastTime(bean.getResLastTime());
                            LogUtil.debug("bean.getNotResLastTime()"+bean.getNotResLastTime());
                            if(!TextUtils.isEmpty(bean.getNotResLastTime()) && !"null".equals(bean.getNotResLastTime())){
                            listBean.setNotResLastTime(bean
                                    .getNotResLastTime());
                            }
                            LogUtil.debug("bean.getNotResLastOldTime()"+bean.getNotResLastOldTime());
                            if(!TextUtils.isEmpty(bean.getNotResLastOldTime())&& !"null".equals(bean.getNotResLastOldTime()))
                            listBean.setNotResLastOldTime(bean
                                    .getNotResLastOldTime());
                            LogUtil.debug("bean.getResLastOldTime()"+bean.getResLastOldTime());
                            if(!TextUtils.isEmpty(bean.getResLastOldTime())&& !"null".equals(bean.getResLastOldTime()))
                            listBean.setResLastOldTime(bean
                                    .getResLastOldTime());
                            // The reply type chooses the adapter call; only type 1 checks the page
                            // size to turn off load-more.
                            if(data.getType() == 0){
                                adapter.setGetListsBeans(mData, false);
                            }else if(data.getType() == 1){
                                adapter.setPullData(mData);
                                if(mData.size() <20){
                                    listView.setPullLoadEnable(false);
                                }
                            }

                            // Both indicators are stopped whichever action started the request,
                            // because only one is running at a time.
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    }
                } else if ("HttpGetListsRequest"
                        .equals(data.getRequestName())) {
                    // Handles a plain list reply: an empty list only shows a toast and leaves the
                    // current list as it is.
                    List<ResponseGetListsBean> mData = (List<ResponseGetListsBean>) data
                            .getObject();
                    if (mData != null) {
                        if (mData.size() == 0) {
                            ToastUtil.show(mActivity, "沒有找到拼车消息");
                        } else {
                            adapter.setGetListsBeans(mData, true);
                            listView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 1:
                // A failed first load swaps the list for the tappable error panel, while a failed
                // refresh or load-more keeps the list and only shows a toast.
                if ("HttpTopGetListRequest".equals(data.getRequestName())) {
                    listView.setVisibility(View.GONE);
                    errorTextView.setText("服务器忙,请点击重试");
                    errorLayout.setVisibility(View.VISIBLE);
                }else if ("HttpSlipRequest"
                        .equals(data.getRequestName())) {
                    ToastUtil.show(mActivity, "服务器忙,请点击重试");
                    listView.stopRefresh();
                    listView.stopLoadMore();
                } else if ("HttpGetListsRequest"
                        .equals(data.getRequestName())) {
                    ToastUtil.show(mActivity, "沒有找到拼车消息");
                }
                break;

            }
        }
    }

    /**
     * Pull-down refresh from ArticleListView; it sends a slip request with isfresh true.
     */
    @Override
    public void onRefresh() {
       startSlip(true);
    }

    /**
     * Load-more from ArticleListView; it sends a slip request with isfresh false.
     */
    @Override
    public void onLoadMore() {
        startSlip(false);
    }
}
