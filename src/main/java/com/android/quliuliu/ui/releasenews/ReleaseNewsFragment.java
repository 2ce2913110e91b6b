/*
 * One fragment with two layouts chosen by the type argument. Type 1 is a publish form: places come
 * back from CityActivity through onActivityResult, date and time from picker dialogs, and the car
 * from a spinner over the user's cars loaded by getCarList, then publish sends a PublicBean. Any
 * other type shows one entry, requests it by id at once and lets the user join it. All three
 * requests report to onResult, which tells them apart by request name.
 */
package com.android.quliuliu.ui.releasenews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.detail.HttpReserveDetailRequest;
import com.android.quliuliu.data.http.imp.reserve.participate.HttpParticipateRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.HttpPublicRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.bean.PublicBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.search.CityActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Type 1 is the publish form (second tab of MainActivity). Type 0 shows one carpool entry, given
 * by its id, with a join button.
 */
public class ReleaseNewsFragment extends Fragment implements
		View.OnClickListener, HttpCallback {

	/**
	 * Request codes for CityActivity; onActivityResult uses them to decide which place to fill.
	 */
	private static final int START_PLACE = 1;
	private static final int END_PLACE = 2;

	/**
	 * Set in onAttach, which runs before onCreate builds the dialog with it.
	 */
	private Activity mActivity;
	/**
	 * 1 selects the publish form; every other value, including 0 when arguments are missing,
	 * selects the detail view.
	 */
	private int type;
	/**
	 * Entry id sent by getDetail and join; the publish form does not use it.
	 */
	private int id;
	private ProgressDialog dialog;
	/**
	 * Holds only the most recent request; onDestroy cancels this one.
	 */
	private HttpReq httpReq;

	// publish form
	private TextView startPlaceTv;
	private TextView endPlaceTv;
	private EditText startSpecEt;
	private EditText endSpecEt;
	private TextView dateTv;
	private TextView timeTv;
	private EditText seatNumEt;
	private EditText shareFeeEt;
	private Spinner carSpinner;
	private MyCarAdapter carAdapter;
	private List<Car> cars = new ArrayList<Car>();

	/**
	 * Parts returned by CityActivity; null until chosen, and getPlace skips the empty ones.
	 */
	private String startprovince, startcity, startdis;
	private String endprovince, endcity, enddis;

	/**
	 * month is Calendar's zero-based month.
	 */
	private int year, month, day, hour, minute;

	// entry detail
	private TextView startPlaceDetail;
	private TextView startSpecDetail;
	private TextView endPlaceDetail;
	private TextView endSpecDetail;
	private TextView startTimeDetail;
	private TextView remainingNumDetail;
	private TextView shareFeeDetail;
	private TextView nicknameDetail;

	/**
	 * type and id are stored in the arguments Bundle so a recreated fragment reads the same
	 * values.
	 */
	public static ReleaseNewsFragment newInstance(int type, int id) {
		ReleaseNewsFragment fragment = new ReleaseNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
			id = bundle.getInt("id");
		}
		// Created for both types, since publish, getDetail and join all show it.
		dialog = new ProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Views of the other layout stay null, so methods for one type must not run for the other.
		if (type == 1) {
			view = inflater.inflate(R.layout.release_news_fragment_layout,
					container, false);
			initReleaseView(view);
		} else {
			view = inflater.inflate(R.layout.carpool_detail_fragment_layout,
					container, false);
			initDetailView(view);
			// The detail request starts as soon as the views exist, so onResult can fill them when
			// the reply comes.
			getDetail();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the cars on every resume, picking up cars added while the form was hidden.
		if (type == 1) {
			getCarList();
		}
	}

	private void initReleaseView(View view) {
		startPlaceTv = (TextView) view.findViewById(R.id.start_place_tv);
		startPlaceTv.setOnClickListener(this);
		endPlaceTv = (TextView) view.findViewById(R.id.end_place_tv);
		endPlaceTv.setOnClickListener(this);
		startSpecEt = (EditText) view.findViewById(R.id.start_spec_et);
		endSpecEt = (EditText) view.findViewById(R.id.end_spec_et);
		dateTv = (TextView) view.findViewById(R.id.date_tv);
		dateTv.setOnClickListener(this);
		timeTv = (TextView) view.findViewById(R.id.time_tv);
		timeTv.setOnClickListener(this);
		seatNumEt = (EditText) view.findViewById(R.id.seat_num_et);
		shareFeeEt = (EditText) view.findViewById(R.id.share_fee_et);
		carSpinner = (Spinner) view.findViewById(R.id.car_spinner);
		carAdapter = new MyCarAdapter(mActivity, cars);
		carSpinner.setAdapter(carAdapter);
		Button publish = (Button) view.findViewById(R.id.publish_btn);
		publish.setOnClickListener(this);

		// date and time default to now
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// Showing the defaults means the form can be published without opening either picker.
		dateTv.setText(getDateString());
		timeTv.setText(getTimeString());
	}

	private void initDetailView(View view) {
		startPlaceDetail = (TextView) view.findViewById(R.id.detail_start_place);
		startSpecDetail = (TextView) view.findViewById(R.id.detail_start_spec);
		endPlaceDetail = (TextView) view.findViewById(R.id.detail_end_place);
		endSpecDetail = (TextView) view.findViewById(R.id.detail_end_spec);
		startTimeDetail = (TextView) view.findViewById(R.id.detail_start_time);
		remainingNumDetail = (TextView) view
				.findViewById(R.id.detail_remaining_num);
		shareFeeDetail = (TextView) view.findViewById(R.id.detail_share_fee);
		nicknameDetail = (TextView) view.findViewById(R.id.detail_nickname);
		Button join = (Button) view.findViewById(R.id.join_btn);
		join.setOnClickListener(this);
	}

	/**
	 * Reloads the signed-in user's cars from the local database. MainActivity calls it on every
	 * page change, possibly before the views exist.
	 */
	public void getCarList() {
		// These are null before onAttach or initReleaseView and always in the detail type; the
		// call then does nothing.
		if (carSpinner == null || carAdapter == null || mActivity == null) {
			return;
		}
		cars.clear();
		Person person = ((CarApplication) mActivity.getApplication())
				.getPerson();
		if (person != null) {
			// Only the signed-in user's cars are loaded; with no user the spinner ends up empty.
			List<Car> list = DBManager.getInstance(mActivity).quaryCar(
					person.getId());
			if (list != null) {
				cars.addAll(list);
			}
		}
		// The list is shared with the adapter; setData would ignore an empty list.
		carAdapter.notifyDataSetChanged();
		// the first car is selected by default
		int pos = carSpinner.getSelectedItemPosition();
		// Resets to the first car only when the old selection is out of range, e.g. position 3
		// after the list shrank to 2 cars; a valid selection is kept.
		if (cars.size() > 0 && (pos < 0 || pos >= cars.size())) {
			carSpinner.setSelection(0);
		}
	}

	/**
	 * Builds yyyy-MM-dd: month + 1 turns Calendar's zero-based month into 1 to 12, and the month <
	 * 9 test pads it, so month 8 gives -09 and month 9 gives -10; days below 10 get a leading 0.
	 */
	private String getDateString() {
		String s = year + "";
		if (month < 9) {
			s += "-0" + (month + 1);
		} else {
			s += "-" + (month + 1);
		}
		if (day < 10) {
			s += "-0" + day;
		} else {
			s += "-" + day;
		}
		return s;
	}

	/**
	 * Builds HH:mm with two-digit padding; hour 7 and minute 5 give 07:05.
	 */
	private String getTimeString() {
		String t = "";
		if (hour < 10) {
			t = "0" + hour + ":";
		} else {
			t = hour + ":";
		}
		if (minute < 10) {
			t += "0" + minute;
		} else {
			t += minute;
		}
		return t;
	}

	/**
	 * Updates the fields and the label together, so the picker reopens on the last chosen date and
	 * publish sends it.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int mon, int d) {
			year = y;
			month = mon;
			day = d;
			dateTv.setText(getDateString());
		}
	};

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int h, int min) {
			hour = h;
			minute = min;
			timeTv.setText(getTimeString());
		}
	};

	/**
	 * Concatenates the non-empty parts with no separator; all three null or empty give an empty
	 * string, which publish treats as not chosen.
	 */
	private String getPlace(String p, String c, String d) {
		String place = "";
		if (!TextUtils.isEmpty(p)) {
			place += p;
		}
		if (!TextUtils.isEmpty(c)) {
			place += c;
		}
		if (!TextUtils.isEmpty(d)) {
			place += d;
		}
		return place;
	}

	/**
	 * Joins province, city and district codes with dashes; the city code is looked up once and
	 * reused for the district lookup.
	 */
	private String getCode(String p, String c, String d) {
		int cityCode = DataBaseUtils.quaryCityCode(c);
		return DataBaseUtils.quaryProvinceCode(p) + "-" + cityCode + "-"
				+ DataBaseUtils.quaryDistCode(d, cityCode);
	}

	/**
	 * Checks network, login, start, end, seats, fee and car in that order and stops at the first
	 * failure with a toast; seats and fee are only checked for being non-empty.
	 */
	private void publish() {
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			ToastUtil.show(mActivity, "网络未连接 ，请检查网络");
			return;
		}
		Person person = ((CarApplication) mActivity.getApplication())
				.getPerson();
		if (person == null) {
			ToastUtil.show(mActivity, "用户未登录");
			return;
		}
		String startplace = getPlace(startprovince, startcity, startdis);
		if (TextUtils.isEmpty(startplace)) {
			ToastUtil.show(mActivity, "请选择出发地");
			return;
		}
		String endplace = getPlace(endprovince, endcity, enddis);
		if (TextUtils.isEmpty(endplace)) {
			ToastUtil.show(mActivity, "请选择目的地");
			return;
		}
		String seatNum = seatNumEt.getText().toString().trim();
		if (TextUtils.isEmpty(seatNum)) {
			ToastUtil.show(mActivity, "请输入座位数");
			return;
		}
		String shareFee = shareFeeEt.getText().toString().trim();
		if (TextUtils.isEmpty(shareFee)) {
			ToastUtil.show(mActivity, "请输入费用");
			return;
		}
		Car car = null;
		int pos = carSpinner.getSelectedItemPosition();
		// The range check also covers an empty spinner, whose selected position is negative.
		if (pos >= 0 && pos < cars.size()) {
			car = cars.get(pos);
		}
		if (car == null) {
			ToastUtil.show(mActivity, "请选择车辆");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// The start time is sent as yyyy-MM-dd HH:mm built from the picker fields, and the car as
		// its id string.
		PublicBean bean = new PublicBean(person.getId() + "", getCode(
				startprovince, startcity, startdis), getCode(endprovince,
				endcity, enddis), startplace, endplace, startSpecEt.getText()
				.toString().trim(), endSpecEt.getText().toString().trim(),
				getDateString() + " " + getTimeString(), seatNum, shareFee,
				String.valueOf(car.getId()));
		httpReq = new HttpPublicRequest(bean, this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	private void getDetail() {
		// With no network the detail view keeps its layout text and nothing retries the request.
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			ToastUtil.show(mActivity, "网络未连接 ，请检查网络");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		httpReq = new HttpReserveDetailRequest(id + "", this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	private void join() {
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			ToastUtil.show(mActivity, "网络未连接 ，请检查网络");
			return;
		}
		Person person = ((CarApplication) mActivity.getApplication())
				.getPerson();
		if (person == null) {
			ToastUtil.show(mActivity, "用户未登录");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// The join request carries the entry id and the user id as strings.
		httpReq = new HttpParticipateRequest(id + "", person.getId() + "",
				this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	private void showDetail(ResponseGetListsBean bean) {
		startPlaceDetail.setText(bean.getStartplace());
		startSpecDetail.setText(bean.getStartspec());
		endPlaceDetail.setText(bean.getEndplace());
		endSpecDetail.setText(bean.getEndspec());
		startTimeDetail.setText(bean.getStartTime());
		remainingNumDetail.setText(bean.getRemainingNum() + "");
		shareFeeDetail.setText(bean.getShareFee() + "");
		nicknameDetail.setText(bean.getNickname());
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click, but only the two place cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.start_place_tv:
			intent.setClass(mActivity, CityActivity.class);
			startActivityForResult(intent, START_PLACE);
			break;
		case R.id.end_place_tv:
			intent.setClass(mActivity, CityActivity.class);
			startActivityForResult(intent, END_PLACE);
			break;
		case R.id.date_tv:
			new DatePickerDialog(mActivity, dateSetListener, year, month, day)
					.show();
			break;
		case R.id.time_tv:
			// true selects a 24-hour picker, matching the HH:mm label.
			new TimePickerDialog(mActivity, timeSetListener, hour, minute,
					true).show();
			break;
		case R.id.publish_btn:
			publish();
			break;
		case R.id.join_btn:
			join();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 with data carries a chosen place; a cancel or any other result
		// leaves the form unchanged.
		if (resultCode != 100 || data == null) {
			return;
		}
		String p = data.getStringExtra("province");
		String c = data.getStringExtra("city");
		String d = data.getStringExtra("dis");
		if (requestCode == START_PLACE) {
			startprovince = p;
			startcity = c;
			startdis = d;
			// The stored parts and the label change together, so publish sends what is shown.
			startPlaceTv.setText(getPlace(p, c, d));
		} else if (requestCode == END_PLACE) {
			endprovince = p;
			endcity = c;
			enddis = d;
			endPlaceTv.setText(getPlace(p, c, d));
		}
	}

	@Override
	public void onResult(Object object) {
		if (dialog != null && dialog.isShowing()) {
			// Dismissed before the null check, so a reply with no data still ends the wait.
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data == null) {
			return;
		}
		switch (data.getCode()) {
		case 0:
			// One callback serves three requests, so the request name picks the branch.
			if ("HttpPublicRequest".equals(data.getRequestName())) {
				ToastUtil.show(mActivity, "发布成功");
				Utils.setNewRelease(mActivity, true);
				mActivity.sendBroadcast(new Intent("com.android.newrelease"));
				// Places, date, time and car keep their values; only the typed fields are cleared.
				startSpecEt.setText("");
				endSpecEt.setText("");
				seatNumEt.setText("");
				shareFeeEt.setText("");
			} else if ("HttpReserveDetailRequest".equals(data
					.getRequestName())) {
				ResponseGetListsBean bean = (ResponseGetListsBean) data
						.getObject();
				if (bean != null) {
					showDetail(bean);
				}
			} else if ("HttpParticipateRequest".equals(data.getRequestName())) {
				ToastUtil.show(mActivity, "参加成功");
				ResponseGetListsBean bean = (ResponseGetListsBean) data
						.getObject();
				if (bean != null) {
					// Only the remaining count is refreshed after joining; the other detail fields
					// keep their values.
					remainingNumDetail.setText(bean.getRemainingNum() + "");
				}
				Utils.setNewJoin(mActivity, true);
				mActivity.sendBroadcast(new Intent("com.android.newjoin"));
			}
			break;
		case 1:
			String message = data.getMessage();
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(mActivity, message);
			} else {
				// An empty server message falls back to a generic busy text.
				ToastUtil.show(mActivity, "服务器忙，请稍后重试");
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the request that is still pending so its reply does not arrive after the
		// fragment is gone, and the dialog is closed with it.
		if (httpReq != null && !httpReq.isCancelled()) {
			HttpService.getInstance().cancelReq(httpReq);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
