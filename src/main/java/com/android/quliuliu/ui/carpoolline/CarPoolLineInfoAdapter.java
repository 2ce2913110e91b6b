/*
 * Backs a list of driver-posted carpool routes: each row shows the route's places, start time,
 * seats left, fee, the owner's avatar and three verification badges. Rows come from a shared list
 * that the host replaces, prepends to or appends to, each time followed by notifyDataSetChanged.
 * Avatars missing from CacheBitmap are requested through HttpService with this adapter as the
 * callback, and onResult refreshes the list so rows read the cache again. Tapping a row's start or
 * end icon resolves its "a-b-c" code into names and runs an async geocode, and the result is
 * passed to the host fragment's map if it is a CarPoolLineFragment.
 */
package com.android.quliuliu.ui.carpoolline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.quliuliu.R;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.image.HttpImageDown;
import com.android.quliuliu.ui.mycarpool.PersonalInformationActivity;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主发布上路路线列表Adapter
 */
public class CarPoolLineInfoAdapter extends BaseAdapter implements HttpCallback{

    /**
     * Kept by reference, not copied: the update methods change this same list object, so the
     * caller's list changes with it.
     */
    private List<ResponseGetListsBean> list;
	private Activity context;

	private ProgressDialog progDialog = null;// 搜索时进度条
	private GeocodeSearch geocoderSearch;
	/**
	 * Used only to deliver geocode results, and only when it is a CarPoolLineFragment.
	 */
	private Fragment fragment;

	public CarPoolLineInfoAdapter(Activity context, List<ResponseGetListsBean> list,Fragment fragment) {
		super();
		this.context = context;
		this.list = list;
		this.fragment = fragment;
		geocoderSearch = new GeocodeSearch(context);
		// The listener field is already set here because field initializers run before the
		// constructor body.
		geocoderSearch.setOnGeocodeSearchListener(geocodeSearchListener);
		progDialog = new ProgressDialog(context);
	}

	/**
	 * 显示进度框
	 */
	public void showDialog() {
		// Called by getLatlon just before each geocode request; onGeocodeSearched dismisses it
		// when the reply arrives.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * With isclear the list is replaced; otherwise new items go in front, e.g. old [A,B] with new
	 * [C] gives [C,A,B]. A null or empty batch leaves the list as it is, but the view is still
	 * refreshed.
	 */
	public void setGetListsBeans(List<ResponseGetListsBean> getListsBeans,boolean isclear){
		if(list != null && getListsBeans != null && getListsBeans.size() != 0){
			if(isclear){
				list.clear();
                list.addAll(getListsBeans);
			}else {
				List<ResponseGetListsBean> alist = new ArrayList<ResponseGetListsBean>();
				alist.addAll(getListsBeans);
				alist.addAll(list);
				list.clear();
				list.addAll(alist);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end, unlike the prepend in setGetListsBeans, e.g. old [A,B] with new [C]
	 * gives [A,B,C].
	 */
	public void setPullData(List<ResponseGetListsBean> getListsBeans){
		if(list != null && getListsBeans != null && getListsBeans.size() != 0){
			list.addAll(getListsBeans);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must lie within 0..size-1.
		return list!=null&&list.size()!=0?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.carpoollineinfo_item_layout,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.start = (ImageView) convertView.findViewById(R.id.start_image);
			holder.end = (ImageView) convertView.findViewById(R.id.end);
			// Start and end listeners are set once per inflated view; because views are recycled,
			// each row's data reaches them only through the tags set below.
			holder.start.setOnClickListener(startlistener);
			holder.end.setOnClickListener(endlistener);
			holder.fromplace = (TextView) convertView.findViewById(R.id.from_place_name);
			holder.fromspace = (TextView) convertView.findViewById(R.id.from_place);
			holder.toplace = (TextView) convertView.findViewById(R.id.to_place_name);
			holder.tospace = (TextView) convertView.findViewById(R.id.to_place);
			holder.fromtime = (TextView) convertView.findViewById(R.id.from_time);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.seatnum = (TextView) convertView.findViewById(R.id.seat_num);
			holder.icon_user_auth = (ImageView) convertView.findViewById(R.id.icon_user_auth);
			holder.icon_car_ower_auth = (ImageView) convertView.findViewById(R.id.icon_car_ower_auth);
			holder.icon_car_auth = (ImageView) convertView.findViewById(R.id.icon_car_auth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResponseGetListsBean info = (ResponseGetListsBean) getItem(position);
		if(info != null){
            // The owner id is kept in the tag so iconlistener knows which profile to open.
            holder.icon.setOnClickListener(iconlistener);
            holder.icon.setTag(info.getOwerId());
            holder.fromplace.setText(info.getFromplace());
            holder.toplace.setText(info.getToplace());
            // A missing spec, the literal text "null" or "无" hides the line; a recycled view needs
            // VISIBLE set again when a spec is present.
            if(TextUtils.isEmpty(info.getStartspec()) || "null".equals(info.getStartspec()) || "无".equals(info.getStartspec())){
                holder.fromspace.setVisibility(View.GONE);
            }else {
                holder.fromspace.setText(info.getStartspec());
                holder.fromspace.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(info.getEndspec()) || "null".equals(info.getEndspec()) || "无".equals(info.getEndspec())){
                holder.tospace.setVisibility(View.GONE);
            }else {
                holder.tospace.setText(info.getEndspec());
                holder.tospace.setVisibility(View.VISIBLE);
            }
			holder.fromtime.setText(info.getStartTime());
			holder.seatnum.setText(info.getRemainingNum()+"");
			holder.cost.setText(info.getShareFee()+"");
			// Start and end codes are stored as tags for startlistener and endlistener, which
			// split them on "-".
			holder.start.setTag(info.getStart());
			holder.end.setTag(info.getEnd());
            //头像优先取缓存，否则异步请求用户头像
            Bitmap bitmap = CacheBitmap.getInstance().getBitmap(info.getOwerId() + "");
            LogUtil.debug("bitmap = " + bitmap);
            // On a cache miss the default avatar is shown and a download is queued with this
            // adapter as callback; each later getView for that owner queues another request until
            // the cache holds the bitmap.
            if(bitmap != null){
                holder.icon.setImageBitmap(bitmap);
            }else {
                holder.icon.setImageResource(R.drawable.icon_default_avatar);
                HttpService.getInstance().addImmediateReq(new HttpImageDown(info.getOwerId() + "", this));
            }

			if(holder.icon_user_auth != null){
				// Values 0 and 1 both give the unverified icon, and any other value gives the
				// verified one; the two badges below follow the same rule.
				if(info.getUserAuthentication() == 0){
					holder.icon_user_auth.setImageResource(R.drawable.icon_name_not);
				}else if(1 == info.getUserAuthentication()){
					holder.icon_user_auth.setImageResource(R.drawable.icon_name_not);
				}else{
					holder.icon_user_auth.setImageResource(R.drawable.icon_name);
				}
			}

			if(holder.icon_car_ower_auth != null){
				if(info.getCarOwerAuthentication() == 0){
					holder.icon_car_ower_auth.setImageResource(R.drawable.icon_car_owner_authentication_circle_not);
				}else if(1 == info.getCarOwerAuthentication()){
					holder.icon_car_ower_auth.setImageResource(R.drawable.icon_car_owner_authentication_circle_not);
				}else{
					holder.icon_car_ower_auth.setImageResource(R.drawable.icon_car_owner_authentication_circle);
				}
			}

			if(holder.icon_car_auth != null){
				if(info.getCarAuthentication() == 0){
					holder.icon_car_auth.setImageResource(R.drawable.icon_car_authentication_circle_not);
				}else if(1 == info.getCarAuthentication()){
					holder.icon_car_auth.setImageResource(R.drawable.icon_car_authentication_circle_not);
				}else{
					holder.icon_car_auth.setImageResource(R.drawable.icon_car_authentication_circle);
				}
			}
		}

		return convertView;
	}

	private View.OnClickListener iconlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() != null){
				// The tag is the owner id set in getView, unboxed to int and passed as the "id"
				// extra to PersonalInformationActivity.
				int id = (Integer) v.getTag();
				//跳转查看个人信息
				Intent intent = new Intent();
				intent.setClass(context, PersonalInformationActivity.class);
				intent.putExtra("id",id);
				context.startActivity(intent);
			}
		}
	};

	private View.OnClickListener startlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() != null){
				String s = (String) v.getTag();
				// Only a three-part code is used: province, city and district ids, each looked up
				// by name. All three names must be non-empty, but only city plus district form the
				// query, with the city as the search scope.
				String sp[] = s.split("-");
				if(sp != null && sp.length == 3){
					String province = DataBaseUtils.quaryProvinceName(Integer.parseInt(sp[0]));
					String pcity = DataBaseUtils.quaryCityName(Integer.parseInt(sp[1]));
					String pdis = DataBaseUtils.quaryDisName(Integer.parseInt(sp[2]));
					if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(pcity) && !TextUtils.isEmpty(pdis)){
						getLatlon(pcity+pdis,pcity);
					}
				}
			}
		}
	};

	private View.OnClickListener endlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() != null){
				String s = (String) v.getTag();
				String sp[] = s.split("-");
				if(sp != null && sp.length == 3){
					String province = DataBaseUtils.quaryProvinceName(Integer.parseInt(sp[0]));
					String pcity = DataBaseUtils.quaryCityName(Integer.parseInt(sp[1]));
					String pdis = DataBaseUtils.quaryDisName(Integer.parseInt(sp[2]));
					if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(pcity) && !TextUtils.isEmpty(pdis)){
						// Same lookup as startlistener, applied to the end code.
						getLatlon(pcity+pdis,pcity);
					}
				}
			}
		}
	};

	/**
	 * Caches the row's child views in the convertView tag, so a recycled row skips findViewById.
	 */
	class ViewHolder{
		ImageView icon,start,end,icon_user_auth,icon_car_ower_auth,icon_car_auth;
		TextView fromplace,toplace,fromtime,cost,seatnum,fromspace,tospace;
	}

	/**
	 * 发送地理编码查询请求
	 * @param name
	 * @param city
	 */
	public void getLatlon(String name,String city) {
		// The dialog stays up until onGeocodeSearched runs; a second tap before then starts
		// another request on the same GeocodeSearch.
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name,city);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	/**
	 * 地理编码查询回调
	 */
	private GeocodeSearch.OnGeocodeSearchListener geocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			dismissDialog();
			// rCode 0 means the search succeeded; 27 and 32 map to the network and key error
			// strings, and any other code is shown after error_other.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					// Only the first of possibly several matches is used for the map and the
					// toast.
					GeocodeAddress address = result.getGeocodeAddressList().get(0);

					if(fragment != null && fragment instanceof CarPoolLineFragment){
						((CarPoolLineFragment)fragment).showMap(address);
					}
					String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
							+ address.getFormatAddress();
					ToastUtil.show(context, addressName);

				} else {
					ToastUtil.show(context, R.string.no_result);
				}
			} else if (rCode == 27) {
				ToastUtil.show(context, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(context, R.string.error_key);
			} else {
				ToastUtil.show(context,
						context.getResources().getString(R.string.error_other)
								+ rCode);
			}
		}
	};

	@Override
	public void onResult(Object object) {
		ResponseData data = (ResponseData) object;
		// Refreshes only when the response code is 0, so getView runs again and checks CacheBitmap
		// for the avatar that was just requested.
		if(data != null && data.getCode() == 0 ){
			notifyDataSetChanged();
		}
	}
}
