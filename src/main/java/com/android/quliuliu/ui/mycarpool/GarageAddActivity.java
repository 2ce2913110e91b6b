/*
 * Collects a new car entry, made up of a car model picked in CarActivity, a purchase date from a
 * date picker and a plate number, and posts it with HttpSaveRequest. On response code 0 the
 * returned bean gets the picked Car attached, is written to the local database and the screen
 * closes, so GarageActivity's resume reload shows it. The date lives in the year/month/day fields
 * with a 1-based month, converted to and from the picker's 0-based month at the picker boundary.
 * Any failure leaves the screen open for another try.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.save.HttpSaveRequest;
import com.android.quliuliu.data.http.imp.auto.save.bean.SaveBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.releasenews.CarActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆添加页面
 * 
 * 
 */
public class GarageAddActivity extends BaseActivity implements HttpCallback,
		View.OnClickListener {
	private ImageView back;
	private Button submit;
	private TextView brand_et;
	private TextView type_et;
	private TextView year_et;
	private TextView carNameTV;
	private EditText car_num_et;
	private ProgressDialog dialog;
	private HttpReq httpReq;
	/**
	 * This is reset and re-read on every save, so an id from an earlier attempt never carries
	 * over.
	 */
	private int owerId = 0;
	/**
	 * This stays null until onActivityResult receives a Car from CarActivity, and save refuses to
	 * send without it.
	 */
	private Car car;
	// 日期
	private int year;
	/**
	 * The month is stored 1-based, the way it is displayed and sent.
	 */
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garage_add_activity_layout);
		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		submit = (Button) findViewById(R.id.save_btn);
		submit.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back_ib);
		back.setOnClickListener(this);
		brand_et = (TextView) findViewById(R.id.brand_et);
		brand_et.setOnClickListener(this);
		type_et = (TextView) findViewById(R.id.type_et);
		type_et.setOnClickListener(this);
		year_et = (TextView) findViewById(R.id.year_e);
		year_et.setOnClickListener(this);
		car_num_et = (EditText) findViewById(R.id.car_num_et);
		// 初始化日期
		Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
		month = ca.get(Calendar.MONTH) + 1;
		day = ca.get(Calendar.DATE);
		// The parts are joined without zero padding, so single-digit months and days appear as one
		// digit; save sends this same format.
		year_et.setText(year + "-" + month + "-" + day);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			GarageAddActivity.this.year = year;
			GarageAddActivity.this.month = month + 1;
			GarageAddActivity.this.day = day;
			year_et.setText(GarageAddActivity.this.year + "-"
					+ GarageAddActivity.this.month + "-"
					+ GarageAddActivity.this.day);
		}
	};

	private void save() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
		} else {
			// 得到用户id

			Person person = ((CarApplication) getApplication()).getPerson();
			// The checks run in order (login, then car selection, then plate), and only the first
			// failing one produces a toast.
			owerId = 0;
			if (person != null) {
				owerId = person.getId();
			}
			//得到carid
			int carid = 0;
			if(car!=null){
				carid=car.getId();
			}
			if (owerId == 0) {
				ToastUtil.show(this, "用户未登录");
			} else if(carid==0){
				ToastUtil.show(this, "没有选择车辆");
			}else {
				String numString = car_num_et.getText().toString().trim();
				// Only emptiness is checked, so any non-blank trimmed text is accepted as the
				// plate.
				if(TextUtils.isEmpty(numString)){
					ToastUtil.show(this, "车牌号格式错误");
					return;
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				// The date string is rebuilt from the fields, so it matches the label whether or
				// not the picker was used.
				SaveBean bean = new SaveBean(
						carid + "",
						owerId + "",
						year + "-" + month + "-" + day, numString);
				httpReq = new HttpSaveRequest(bean, this);
				HttpService.getInstance().addImmediateReq(httpReq);
			}

		}
	}

	@Override
	public void onResult(Object object) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		// Any non-zero code shows a retry toast and keeps the screen and its entered values.
		if (data.getCode() == 0) {
			CarListBean bean = (CarListBean) data.getObject();
			if(bean!=null){
				// The locally picked Car is attached so the stored bean carries the brand and
				// model shown in the list.
				bean.setCar(car);
				List<CarListBean> list = new ArrayList<CarListBean>();
				list.add(bean);
				DBManager.getInstance(this).insertCar(list);
			}
			finish();
		}else{
			ToastUtil.show(this, "服务器忙，请重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;

		case R.id.brand_et:
		case R.id.type_et:
			Intent carIntent = new Intent();
			carIntent.setClass(this, CarActivity.class);
			// Both text views open the same picker under request code 200, which onActivityResult
			// checks.
			startActivityForResult(carIntent, 200);
			break;
		case R.id.year_e:
			// One is subtracted from the month because the picker expects it zero-based.
			new DatePickerDialog(this, dateSetListener, year, month - 1, day)
					.show();
			break;
		case R.id.save_btn:
			save();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Car is accepted only when the request code is 200, the result code is 100 and there is
		// an intent; anything else keeps the current selection.
		if (requestCode == 200 && resultCode == 100 && data != null) {
			car = (Car) data.getSerializableExtra("car");
			if (car != null) {
				brand_et.setText(car.getBrand());
				type_et.setText(car.getModel());
			}
		}

	}

}
