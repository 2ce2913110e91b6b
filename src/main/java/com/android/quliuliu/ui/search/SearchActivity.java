/*
 * Collects a start place, an end place and a date range for a carpool search, then opens
 * SearchCarPoolActivity with them. Places can come from three sources, and all of them write the
 * same six place fields: the launching intent, CityActivity (request codes 100 and 101, one side
 * each) or MapActivity (request code 500, both sides at once). The date and time pickers are built
 * on demand by onCreateDialog from the current date and time fields, and their listeners write
 * those fields back. Pressing search formats the two dates as zero-padded year-month-day strings
 * and passes them with the place fields.
 */
package com.android.quliuliu.ui.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.Calendar;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;

	private TextView startinput;
	private ImageView startimage;

	private TextView endinput;
	private ImageView endimage;

	private LinearLayout date;
	private LinearLayout time;

	private Button search;

	/**
	 * Dialog ids shared by onClick and onCreateDialog; each one selects which picker and which
	 * listener gets built.
	 */
	private static final int DATAPICKER = 0;
	private static final int TIMEPICKER = 1;
	private static final int ENDDATAPICKER  = 2;

	/**
	 * Start date of the search range; month is zero-based as in Calendar, so every displayed or
	 * sent form adds one to it.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * End date of the range, seeded equal to the start date in initView and changed only by
	 * endDateSetListener.
	 */
	private int endyear;
	private int endmonth;
	private int endday;
	
	/**
	 * Hour (0 to 23) and minute from the time picker; they feed timetext and the time picker only.
	 */
	private int hour;
	private int minute;

	private TextView datetext;
	private TextView timetext;
	
	private TextView endDate;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);
		initView();
	}

	private void initView() {
		startinput = (TextView) findViewById(R.id.start_input);
		startinput.setOnClickListener(this);

		startimage = (ImageView) findViewById(R.id.start_image);
		startimage.setOnClickListener(this);

		endinput = (TextView) findViewById(R.id.end_input);
		endinput.setOnClickListener(this);

		endimage = (ImageView) findViewById(R.id.end_image);
		endimage.setOnClickListener(this);

		date = (LinearLayout) findViewById(R.id.date_layout);
		date.setOnClickListener(this);

		time = (LinearLayout) findViewById(R.id.time_layout);
		time.setOnClickListener(this);

		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		endDate = (TextView) findViewById(R.id.enddate);
		findViewById(R.id.enddate_layout).setOnClickListener(this);

		datetext = (TextView) findViewById(R.id.date_text);
		timetext = (TextView) findViewById(R.id.time_text);
		
		// When the launching intent carries place extras, both labels are prefilled, with the
		// three parts joined without separators, unlike the slash-joined labels of
		// onActivityResult. If the end parts join to an empty string, the end label copies the
		// start place.
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("startprovince")){
			startprovince = intent.getStringExtra("startprovince");
			endprovince = intent.getStringExtra("endprovince");
			
			startcity = intent.getStringExtra("startcity");
			endcity = intent.getStringExtra("endcity");
			
			startdistrict = intent.getStringExtra("startdistrict");
			enddistrict = intent.getStringExtra("enddistrict");
			
			String startplace = startprovince +startcity +startdistrict;
			String endString = endprovince + endcity + enddistrict;
			
			if(!TextUtils.isEmpty(startplace)){
				startinput.setText(startplace);
				
				if(!TextUtils.isEmpty(endString)){
					endinput.setText(endString);
				}else{
					endinput.setText(startplace);
				}
			}
		}

		// Both dates start at today, so the end date label and its picker open on the same day as
		// the start.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		endyear= year;
		month = c.get(Calendar.MONTH);
		endmonth = month;
		day = c.get(Calendar.DAY_OF_MONTH);
		endday = day;
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		
		datetext.setText(year + "/" + (month + 1) + "/" + day);
		
		// Zero-pads hour and minute to two digits: hour 7 and minute 5 give "07:05", and hour 14
		// and minute 30 give "14:30".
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

		timetext.setText(t);
		
		// month < 9 means the one-based month is below 10 and needs a leading zero: month 2 and
		// day 5 append "-03-05", and month 10 and day 21 append "-11-21". The same rule is
		// repeated in onClick and in both date listeners.
		String dataString = year + "";
		if (month < 9) {
			dataString += "-0" + (month + 1);
		} else {
			dataString += "-" + (month + 1);
		}

		if (day < 10) {
			dataString += "-0" + day;
		} else {
			dataString += "-" + day;
		}

		datetext.setText(dataString);
		
		endDate.setText(dataString);
	}

	/**
	 * Place parts read by both intents started in onClick; any of them is null when the matching
	 * extra was absent.
	 */
	private String startprovince;
	private String startcity;
	private String startdistrict;
	private String endprovince;
	private String endcity;
	private String enddistrict;

	/**
	 * Each branch reads province, city and district for one or both sides and builds a label from
	 * the non-empty parts joined by "/", so a province and a city with an empty district give
	 * "province/city". Requests 100 and 101 expect result code 100 and fill the start and end
	 * side; request 500 expects result code 500 and fills both sides from differently named
	 * extras. Any other code pair, or null data, leaves every field unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == 100 && data != null) {
			
			String text = "";

			startprovince = data.getStringExtra("province");
			if (!TextUtils.isEmpty(startprovince)) {
				text += startprovince;
			}

			startcity = data.getStringExtra("city");
			if (!TextUtils.isEmpty(startcity)) {
				text += "/"+startcity;
			}

			startdistrict = data.getStringExtra("dis");
			if (!TextUtils.isEmpty(startdistrict)) {
				text += "/"+startdistrict;
			}

			startinput.setText(text);
		} else if (requestCode == 101 && resultCode == 100 && data != null) {
			
			String text = "";
			
			endprovince = data.getStringExtra("province");
			if (!TextUtils.isEmpty(endprovince)) {
				text += endprovince;
			}

			endcity = data.getStringExtra("city");
			if (!TextUtils.isEmpty(endcity)) {
				text += "/"+endcity;
			}

			enddistrict = data.getStringExtra("dis");
			if (!TextUtils.isEmpty(enddistrict)) {
				text += "/"+enddistrict;
			}

			endinput.setText(text);
		} else if (requestCode == 500 && resultCode == 500 && data != null) {

			String text = "";
			startprovince = data.getStringExtra("startpro");
			if (!TextUtils.isEmpty(startprovince)) {
				text += startprovince;
			}

			startcity = data.getStringExtra("startCity");
			if (!TextUtils.isEmpty(startcity)) {
				text += "/"+startcity;
			}

			startdistrict = data.getStringExtra("startDis");
			if (!TextUtils.isEmpty(startdistrict)) {
				text += "/"+startdistrict;
			}

			startinput.setText(text);

			text = "";
			endprovince = data.getStringExtra("endpro");
			if (!TextUtils.isEmpty(endprovince)) {
				text += endprovince;
			}

			endcity = data.getStringExtra("endCity");
			if (!TextUtils.isEmpty(endcity)) {
				text += "/"+endcity;
			}

			enddistrict = data.getStringExtra("endDis");
			if (!TextUtils.isEmpty(enddistrict)) {
				text += "/"+enddistrict;
			}

			endinput.setText(text);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATAPICKER:
			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					day);
			break;

		case TIMEPICKER:
			dialog = new TimePickerDialog(this, timeSetListener, hour, minute,
					true);
			break;
			
		case ENDDATAPICKER:
			dialog = new DatePickerDialog(this, endDateSetListener, endyear, endmonth,
					endday);

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.start_image:
		case R.id.end_image:
			// 跳转到地图页面
			Intent mapIntent = new Intent();
			mapIntent.setClass(SearchActivity.this, MapActivity.class);

			mapIntent.putExtra("startdis", startdistrict);
			mapIntent.putExtra("enddis", enddistrict);
			mapIntent.putExtra("startCity", startcity);
			mapIntent.putExtra("endCity", endcity);
			mapIntent.putExtra("starpro", startprovince);
			mapIntent.putExtra("endpro", endprovince);
			startActivityForResult(mapIntent, 500);

			break;

		// Each text field opens CityActivity with its own request code, which is how
		// onActivityResult tells which side to fill.
		case R.id.start_input:
			Intent intent1 = new Intent();
			intent1.setClass(this, CityActivity.class);
			startActivityForResult(intent1, 100);

			break;

		case R.id.end_input:
			Intent intent2 = new Intent();
			intent2.setClass(this, CityActivity.class);
			startActivityForResult(intent2, 101);

			break;

		case R.id.date_layout:
			// 弹出日期选择对话框
			onCreateDialog(DATAPICKER).show();

			break;

		case R.id.time_layout:
			// 弹出时间选择对话框
			onCreateDialog(TIMEPICKER).show();

			break;
			
		case R.id.enddate_layout:
			onCreateDialog(ENDDATAPICKER).show();
			break;

		case R.id.search:
			// 搜索拼车消息
			if (!NetWorkUtils.isNetworkConnected(this)) {
				ToastUtil.show(this, "网络未连接，请检查网络");
				finish();
				return;
			}

			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, SearchCarPoolActivity.class);

			intent.putExtra("startprovince", startprovince);
			intent.putExtra("startcity", startcity);
			intent.putExtra("startdistrict", startdistrict);

			intent.putExtra("endprovince", endprovince);
			intent.putExtra("endcity", endcity);
			intent.putExtra("enddistrict", enddistrict);

			// The start and end dates are formatted separately from their own fields, in the same
			// padded form as the labels.
			String time = "";

			if (month < 9) {
				time += year + "-0" + (month + 1);
			} else {
				time += year + "-" + (month + 1);
			}

			if (day < 10) {
				time += "-0" + day;
			} else {
				time += "-" + day;
			}

			intent.putExtra("starttime", time);
			
			String endtime = endyear+"";
			if(endmonth < 9){
				endtime += "-0"+(endmonth +1);
			}else{
				endtime += "-"+(endmonth +1);
			}
			
			if(endday < 10){
				endtime += "-0"+endday;
			}else{
				endtime += "-"+endday;
			}
			
			intent.putExtra("endtime", endtime);
			
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	/**
	 * Stores the picked start date and shows it in datetext in the padded dash form; the next
	 * DATAPICKER dialog opens on this date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int y, int mon, int d) {
			year = y;
			month = mon;
			day = d;

			String dataString = year + "";
			if (month < 9) {
				dataString += "-0" + (month + 1);
			} else {
				dataString += "-" + (month + 1);
			}

			if (day < 10) {
				dataString += "-0" + day;
			} else {
				dataString += "-" + day;
			}

			datetext.setText(dataString);
		}
	};
	
	/**
	 * Counterpart for the end date, writing endyear, endmonth and endday and the endDate label.
	 */
	private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int y, int mon, int d) {
			endyear = y;
			endmonth = mon;
			endday = d;

			String dataString = endyear + "";
			if (endmonth < 9) {
				dataString += "-0" + (endmonth + 1);
			} else {
				dataString += "-" + (endmonth + 1);
			}

			if (endday < 10) {
				dataString += "-0" + endday;
			} else {
				dataString += "-" + endday;
			}

			endDate.setText(dataString);
		}
		
	};

	/**
	 * Stores the picked 24-hour time and redraws timetext in the same HH:mm form used in initView.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int h, int min) {
			hour = h;
			minute = min;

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

			timetext.setText(t);
		}
	};
}
