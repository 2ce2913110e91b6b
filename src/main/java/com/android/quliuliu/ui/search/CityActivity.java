/*
 * Lets the user pick a province, then a city, then a district from one list, and returns the names
 * and codes to the caller. All place data is loaded from the database at startup into maps keyed
 * by code, and type records which level the list shows. Tapping a tab only switches the list;
 * tapping a list row changes the selection and moves to the next level. A tap at district level,
 * or the ok button, finishes with result code 100 carrying the three names plus pcode, ccode and a
 * dcode looked up from the district name. The selection starts as the first province with its
 * first city and district.
 */
package com.android.quliuliu.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.utils.DataBaseUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityActivity extends Activity implements View.OnClickListener {

	private ImageView back, ok;

	private TextView place, proTextView, cityTextView, disTextView;

	private PlaceAdapter adapter;

	private ListView listView;

	// 存储省份对应的code
	private Map<String, Integer> pro = new LinkedHashMap<String, Integer>();

	/**
	 * Province names in query order; at province level, a list position indexes this list.
	 */
	private List<String> province = new ArrayList<String>();

	// 使用省份的code关联对应的城市的code
	private Map<Integer, List<Integer>> ct = new LinkedHashMap<Integer, List<Integer>>();

	/**
	 * City names for each province code, kept in the same order as the city codes in ct, so one
	 * index gives both a name and its code.
	 */
	private Map<Integer, List<String>> city = new LinkedHashMap<Integer, List<String>>();

	/**
	 * District names for each city code; only names are stored here, so the district code is
	 * looked up when the result is built.
	 */
	private Map<Integer, List<String>> dis = new LinkedHashMap<Integer, List<String>>();

	public static final int PROTYPE = 1;

	public static final int CITYTYPE = 2;

	public static final int DISTYPE = 3;

	/**
	 * Which level the list is showing: PROTYPE, CITYTYPE or DISTYPE. It decides how onItemClick
	 * reads a position.
	 */
	private int type;

	private String proString, cityString, diString;

	/**
	 * ccode is -1 when the chosen province has no cities, and then the district lookup by ccode
	 * finds nothing.
	 */
	private int pcode, ccode, dcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityactivity_layout);
		// Must run before initView, because initView writes the default selection into the header
		// text.
		initData();
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ok = (ImageView) findViewById(R.id.ok);
		ok.setOnClickListener(this);

		place = (TextView) findViewById(R.id.place_text);
		proTextView = (TextView) findViewById(R.id.pro_text);
		proTextView.setOnClickListener(this);
		cityTextView = (TextView) findViewById(R.id.city_text);
		cityTextView.setOnClickListener(this);
		disTextView = (TextView) findViewById(R.id.dis_text);
		disTextView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.placelist);
		place.setText("已选择：" + proString + "/" + cityString + "/" + diString);
		adapter = new PlaceAdapter(province, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		type = PROTYPE;
		proTextView
				.setBackgroundResource(R.drawable.bg_filter_left_selected);
		proTextView.setTextColor(getResources().getColor(R.color.white));
		cityTextView
				.setBackgroundResource(R.drawable.bg_filter_middle_normal);
		cityTextView.setTextColor(getResources().getColor(
				R.color.message_table_text_color));
		disTextView
				.setBackgroundResource(R.drawable.bg_filter_right_normal);
		disTextView.setTextColor(getResources().getColor(
				R.color.message_table_text_color));
	}
	
	private void initData() {
		DataBaseUtils.quaryProvince(pro, province);
		DataBaseUtils.quaryCity(ct, city);
		DataBaseUtils.quaryDis(dis);
		// These defaults need at least one province, a city list for it, and a district list for
		// its first city; otherwise these lookups throw.
		proString = province.get(0);
		pcode = pro.get(proString);
		cityString = city.get(pcode).get(0);
		// This uses the same key as pcode, so the default city name and city code both come from
		// index 0.
		ccode = ct.get(pro.get(proString)).get(0);
		diString = dis.get(ccode).get(0);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case PROTYPE: // 获取指定的省的城市列表
				// Picking a province resets city and district to that province's first entries.
				// For example, if its city names are ["A","B"] with codes [11,12], the selection
				// becomes A, code 11, and the first district under 11.
				proString = province.get(position);
				pcode = pro.get(proString);
				if (ct.get(pcode) == null) {
					ccode = -1;
					cityString="";
				} else {
					cityString = city.get(pcode).get(0);
					ccode = ct.get(pcode).get(0);
				}
				// When ccode is -1 this lookup returns null, so the district is cleared too.
				if (dis.get(ccode) == null) {
					diString = "";
				} else {
					diString = dis.get(ccode).get(0);
				}
				
				// Empty parts are skipped, so a province without cities shows only its name, with
				// no trailing slashes.
				String pString = "";
				if (!TextUtils.isEmpty(proString)) {
					pString += proString;
				}
				if (!TextUtils.isEmpty(cityString)) {
					pString += ("/" + cityString);
				}
				if (!TextUtils.isEmpty(diString)) {
					pString += ("/" + diString);
				}
				place.setText("已选择：" + pString);
				
				proTextView
						.setBackgroundResource(R.drawable.bg_filter_left_normal);
				proTextView.setTextColor(getResources().getColor(
						R.color.message_table_text_color));
				cityTextView
						.setBackgroundResource(R.drawable.bg_filter_middle_selected);
				cityTextView.setTextColor(getResources().getColor(R.color.white));
				disTextView
						.setBackgroundResource(R.drawable.bg_filter_right_normal);
				disTextView.setTextColor(getResources().getColor(
						R.color.message_table_text_color));
				// If the province has no cities, a one-row placeholder list keeps the city level
				// usable; tapping it never indexes the real lists.
				List<String> ci = city.get(pcode);
				if (ci == null) {
					ci = new ArrayList<String>();
					ci.add("暂无");
				}
				adapter = new PlaceAdapter(ci, CityActivity.this);
				listView.setAdapter(adapter);
				type = CITYTYPE;
				break;
			case CITYTYPE:
				String cs = proString;
				// With no cities the placeholder is showing, so position is not used.
				if (city.get(pcode) != null) {
					cityString = city.get(pcode).get(position);
					ccode = ct.get(pcode).get(position);
					cs += ("/" + cityString);
				} else {
					cityString = "";
					ccode = -1;
				}
				// As at province level, choosing a city sets the district to that city's first
				// entry.
				if (dis.get(ccode) != null) {
					diString = dis.get(ccode).get(0);
					cs += ("/" + diString);
				} else {
					diString = "";
				}
				place.setText("已选择：" + cs);
				proTextView
						.setBackgroundResource(R.drawable.bg_filter_left_normal);
				proTextView.setTextColor(getResources().getColor(
						R.color.message_table_text_color));
				cityTextView
						.setBackgroundResource(R.drawable.bg_filter_middle_normal);
				cityTextView.setTextColor(getResources().getColor(
						R.color.message_table_text_color));
				disTextView
						.setBackgroundResource(R.drawable.bg_filter_right_selected);
				disTextView.setTextColor(getResources().getColor(R.color.white));
				List<String> ds = dis.get(ccode);
				if(ds==null){
					ds=new ArrayList<String>();
					ds.add("暂无");
				}
				adapter = new PlaceAdapter(ds, CityActivity.this);
				listView.setAdapter(adapter);
				type = DISTYPE;
				break;
			case DISTYPE:
				// Null here means the placeholder row was tapped, so the header leaves out the
				// district.
				if (dis.get(ccode) != null) {
					diString = dis.get(ccode).get(position);
					place.setText("已选择：" + proString + "/" + cityString + "/"
							+ diString);
				} else {
					place.setText("已选择：" + proString + "/" + cityString);
				}
				Intent intent=new Intent();
				intent.putExtra("province", proString);
				intent.putExtra("pcode", pcode);
				
				intent.putExtra("city", cityString);
				intent.putExtra("ccode", ccode);
				
				intent.putExtra("dis", diString);
				// dis holds only names, so the district code is looked up by district name within
				// city ccode.
				dcode = DataBaseUtils.quaryDistCode(diString, ccode);
				intent.putExtra("dcode", dcode);
				
				setResult(100,intent);
				finish();
				break;

			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// Ok returns the current selection as it stands, with the same extras as a district
			// tap, even if the user never reached the district level.
			Intent intent=new Intent();
			intent.putExtra("province", proString);
			intent.putExtra("pcode", pcode);
			
			intent.putExtra("city", cityString);
			intent.putExtra("ccode", ccode);
			
			intent.putExtra("dis", diString);
			dcode = DataBaseUtils.quaryDistCode(diString, ccode);
			intent.putExtra("dcode", dcode);
			
			setResult(100,intent);
			finish();
			break;
		case R.id.pro_text:
			proTextView
					.setBackgroundResource(R.drawable.bg_filter_left_selected);
			proTextView.setTextColor(getResources().getColor(R.color.white));
			cityTextView
					.setBackgroundResource(R.drawable.bg_filter_middle_normal);
			cityTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			disTextView
					.setBackgroundResource(R.drawable.bg_filter_right_normal);
			disTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			// Tab clicks only change which list is shown and the tab colours; the selection and
			// the header text stay as they were.
			adapter = new PlaceAdapter(province, this);
			listView.setAdapter(adapter);
			type = PROTYPE;
			break;
		case R.id.city_text:
			proTextView
					.setBackgroundResource(R.drawable.bg_filter_left_normal);
			proTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			cityTextView
					.setBackgroundResource(R.drawable.bg_filter_middle_selected);
			cityTextView
					.setTextColor(getResources().getColor(R.color.white));
			disTextView
					.setBackgroundResource(R.drawable.bg_filter_right_normal);
			disTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			List<String> ci = city.get(pcode);
			if(ci==null){
				ci=new ArrayList<String>();
				ci.add("暂无");
			}
			adapter = new PlaceAdapter(ci, this);
			listView.setAdapter(adapter);
			type = CITYTYPE;
			break;
		case R.id.dis_text:
			proTextView
					.setBackgroundResource(R.drawable.bg_filter_left_normal);
			proTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			cityTextView
					.setBackgroundResource(R.drawable.bg_filter_middle_normal);
			cityTextView.setTextColor(getResources().getColor(
					R.color.message_table_text_color));
			disTextView
					.setBackgroundResource(R.drawable.bg_filter_right_selected);
			disTextView.setTextColor(getResources().getColor(R.color.white));
			// This uses the current ccode, so right after a province pick it shows the districts
			// of that province's first city.
			List<String> ds = dis.get(ccode);
			if(ds==null){
				ds=new ArrayList<String>();
				ds.add("暂无");
			}
			adapter = new PlaceAdapter(ds, this);
			listView.setAdapter(adapter);
			type = DISTYPE;
			break;
		}
	}

}
