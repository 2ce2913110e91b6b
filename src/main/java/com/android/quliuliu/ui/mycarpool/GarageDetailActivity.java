/*
 * Edits or deletes one saved car, received as the CarListBean extra "car" from GarageActivity.
 * initView runs before initData because initData writes into the views it looks up. Save sends
 * HttpUpDateRequest and delete sends HttpDeleteRequest, and both answer through the single
 * onResult. onResult tells them apart by request name, mirrors the change into the local database
 * and finishes. The date-picker fields start at today, while the date label shows the bean's
 * stored date until a new date is picked.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.quliuliu.data.http.imp.auto.delete.HttpDeleteRequest;
import com.android.quliuliu.data.http.imp.auto.detail.HttpDetailReques;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.update.HttpUpDateRequest;
import com.android.quliuliu.data.http.imp.auto.update.bean.UpDateBean;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.releasenews.CarActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆信息详情
 * 
 * 
 */
public class GarageDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	private ImageView back;
	private TextView brand_et;
	private TextView type_et;
	private TextView carNameTV;
	private EditText car_num_et;
	private TextView year_et;
	private Button save;
	private ImageView delete;
	private ProgressDialog dialog;
	private HttpReq httpReq;
	/**
	 * This is the record being edited; on a successful update it is changed in place and written
	 * back to the database.
	 */
	private CarListBean bean;
	/**
	 * It starts as the bean's own car and is replaced when a car comes back from CarActivity.
	 */
	private Car car;
	// 日期
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garage_detail_activity_layout);
		initView();
		initData();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		back = (ImageView) findViewById(R.id.back_ib);
		back.setOnClickListener(this);
		delete = (ImageView) findViewById(R.id.delete_ib);
		delete.setOnClickListener(this);
		brand_et = (TextView) findViewById(R.id.brand_et);
		brand_et.setOnClickListener(this);
		type_et = (TextView) findViewById(R.id.type_et);
		type_et.setOnClickListener(this);
		year_et = (TextView) findViewById(R.id.year_tv);
		year_et.setOnClickListener(this);
		carNameTV = (TextView) findViewById(R.id.car_name_tv);
		car_num_et = (EditText) findViewById(R.id.car_num_et);
		save = (Button) findViewById(R.id.save_btn);
		save.setOnClickListener(this);
		// 初始化日期
		Calendar calendar = Calendar.getInstance();
		// These fields hold today's date, not the stored purchase date, so the picker first opens
		// at today.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			bean = (CarListBean) intent.getSerializableExtra("car");
			if (bean != null) {
				// The stored date string is shown as-is, and update sends this label's text unless
				// the picker overwrites it.
				year_et.setText(bean.getBuyedDate());
				car_num_et.setText(bean.getPlateNumber());
				car = bean.getCar();
				if (car != null) {
					brand_et.setText(car.getBrand());
					type_et.setText(car.getModel());
				}
			}
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			GarageDetailActivity.this.year = year;
			// The zero-based picker month is stored 1-based, and the label then takes the same
			// unpadded year-month-day form.
			GarageDetailActivity.this.month = month + 1;
			GarageDetailActivity.this.day = day;
			year_et.setText(GarageDetailActivity.this.year + "-"
					+ GarageDetailActivity.this.month + "-"
					+ GarageDetailActivity.this.day);
		}
	};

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
			startActivityForResult(carIntent, 200);
			break;
		case R.id.save_btn:
			update();
			break;
		case R.id.delete_ib:
			delete();
			break;
		case R.id.year_tv:
			new DatePickerDialog(this, dateSetListener, year, month - 1, day)
					.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == 100 && data != null) {
			// Only the local car changes here; nothing is sent until save is tapped.
			car = (Car) data.getSerializableExtra("car");
			if (car != null) {
				brand_et.setText(car.getBrand());
				type_et.setText(car.getModel());
			}
		}
	}

	/**
	 * 删除车辆
	 */
	private void delete() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
		} else {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			int id=1;
			if(bean!=null){
				id=bean.getId();
			}

			// The record id goes out as a string, and the answer comes back through onResult under
			// the request name "cardelete".
			httpReq = new HttpDeleteRequest(id+"",this);
			HttpService.getInstance().addImmediateReq(httpReq);
		}

	}

	private void detail() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
		} else {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			httpReq = new HttpDetailReques("123", this);
			HttpService.getInstance().addImmediateReq(httpReq);
		}
	}

	/**
	 * The record and owner ids come from the received bean, the car id from the current selection,
	 * and the date and plate from the views. Any of the ids falls back to 0 when its source is
	 * null.
	 */
	private void update() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
		} else {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			int owerid = 0;
			int id=0;
			if (this.bean != null) {
				owerid = this.bean.getOwnerId();
				id=this.bean.getId();
			}
			int carid=0;
			if(car!=null){
				carid=car.getId();
			}
			// The argument order is record id, car id, owner id, date text, plate text.
			UpDateBean bean = new UpDateBean(
					id + "",
					carid + "",
					owerid + "",
					year_et.getText().toString().trim(),
					car_num_et.getText().toString().trim());
			httpReq = new HttpUpDateRequest(bean, this);
			HttpService.getInstance().addImmediateReq(httpReq);
		}

	}

	@Override
	public void onResult(Object object) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data != null) {
			switch (data.getCode()) {
			case 0:
				// The request name is the only thing that tells an update reply from a delete
				// reply, since both share this callback.
				if("carupdate".equals(data.getRequestName())){//修改
					// The views are read again so the local copy matches what update sent.
					bean.setBuyedDate(year_et.getText().toString().trim());
					bean.setPlateNumber(car_num_et.getText().toString().trim());
					bean.setCar(car);
					// The autoId is kept equal to the chosen car's id, and is 0 when no car is
					// set.
					bean.setAutoId(car != null ? car.getId() : 0);
					List<CarListBean> list = new ArrayList<CarListBean>();
					list.add(bean);
					// A one-element list is passed, which is the same insertCar path the add
					// screen uses.
					DBManager.getInstance(this).insertCar(list);
				}else if("cardelete".equals(data.getRequestName())){//删除
					DBManager.getInstance(this).deleteCar(bean);
				}
				// Finishing after either success returns to GarageActivity, whose onResume reloads
				// the list from the database.
				finish();
				break;
			case 1:
				// Code 1 shows the server's own message and keeps the screen open.
				ToastUtil.show(this, data.getMessage());
				break;
			}
		}
	}

}
