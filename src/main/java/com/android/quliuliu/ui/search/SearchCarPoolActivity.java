/*
 * Runs the carpool search requested by SearchActivity and shows the matching lines in a paged
 * list. getData reads the place names and the date range from the intent. startNearRequest then
 * turns the names into numeric codes through DataBaseUtils and queues an HttpGetListsRequest
 * carrying pageNum. The response arrives in onResult, which hands rows to the adapter, advances
 * pageNum and decides whether pulling for more is enabled, while onLoadMore repeats the request
 * for the next page. onDestroy cancels a request still pending and closes the progress dialog.
 */
package com.android.quliuliu.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.getlists.bean.GetListsBean;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.carpoolline.CarPoolLineInfoActivity;
import com.android.quliuliu.ui.carpoolline.CarPoolLineInfoAdapter;
import com.android.quliuliu.ui.view.ArticleListView;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCarPoolActivity extends BaseActivity implements
		HttpCallback, View.OnClickListener, ArticleListView.DataChangeListener {

	private static final String TAG = "SearchCarPoolActivity";

	private ArticleListView listView;
	/**
	 * List given to the adapter and indexed on item clicks; onResult only reads it, to tell an
	 * empty first result from a later empty page.
	 */
	private List<ResponseGetListsBean> infos = new ArrayList<ResponseGetListsBean>();
	private CarPoolLineInfoAdapter adapter;

	private HttpReq httpReq;
	private ProgressDialog dialog;
	private LinearLayout nodata;

	private String startcity = ""; // 开始查询的列表信息
	private String startprovince = "";
	private String startdistrict = "";
	private String endcity = ""; // 结束查询的列表信息
	private String endprovince = "";
	private String enddistrict = "";
	private String startTimeFrom; // 开始查询的时间
	private String startTimeTo; // 结束查询的时间

	/**
	 * 页码
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcarpool_activity_layout);
		initView();
		getData();
	}

	private void initView() {
		this.dialog = new ProgressDialog(this);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("请稍后...");
		this.findViewById(R.id.back_image).setOnClickListener(this);
		this.listView = (ArticleListView) this.findViewById(R.id.poollist);
		// Both pull gestures start off; onResult turns load-more on only after a page of at least
		// 20 rows arrives.
		this.listView.setPullLoadEnable(false);
		this.listView.setDataChangeListener(this);
		this.listView.setPullRefreshEnable(false);

		this.adapter = new CarPoolLineInfoAdapter(this, infos, null);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(mItemClickListener);

		this.nodata = (LinearLayout) this.findViewById(R.id.noinfo);
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			this.startprovince = intent.getStringExtra("startprovince");
			this.startcity = intent.getStringExtra("startcity");
			this.startdistrict = intent.getStringExtra("startdistrict");

			this.endprovince = intent.getStringExtra("endprovince");
			this.endcity = intent.getStringExtra("endcity");
			this.enddistrict = intent.getStringExtra("enddistrict");

			this.startTimeFrom = intent.getStringExtra("starttime");
			this.startTimeTo = intent.getStringExtra("endtime");

			// 发出网络请求
			startNearRequest();
		}
	}

	/**
	 * 开启网络请求
	 */
	private void startNearRequest() {
		// Without a network the activity closes, including when this is reached from onLoadMore.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			this.listView.setVisibility(View.GONE);
			ToastUtil.show(this, "网络未连接，请检查网络");
			finish();
			return;
		}

		// The dialog is shown only if not already visible, so a repeated request does not show it
		// again.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		int spcode = DataBaseUtils.quaryProvinceCode(this.startprovince);
		int sccode = DataBaseUtils.quaryCityCode(this.startcity);
		// The district code is looked up together with the city code just resolved, so each
		// district name is matched within its own city.
		int sdcode = DataBaseUtils.quaryDistCode(this.startdistrict, sccode);

		int epcode = DataBaseUtils.quaryProvinceCode(this.endprovince);
		int eccode = DataBaseUtils.quaryCityCode(this.endcity);
		int edcode = DataBaseUtils.quaryDistCode(this.enddistrict, eccode);

		Log.d(TAG, "start  " + "= startprovince = " + this.startprovince
				+ spcode + " startcity = " + this.startcity + sccode
				+ " startdistrict = " + this.startdistrict + sdcode);
		Log.d(TAG, "end " + " = endprovince = " + this.endprovince + epcode
				+ " endcity = " + this.endcity + eccode + " enddistrict = "
				+ this.enddistrict + edcode);

		// 获取信息
		GetListsBean bean = new GetListsBean(spcode + "-" + sccode + "-"
				+ sdcode, epcode + "-" + eccode + "-" + edcode,
				this.startTimeFrom, this.startTimeTo, pageNum);

		// Places travel as "province-city-district" code strings, e.g. codes 3, 12 and 40 give
		// "3-12-40". httpReq keeps the latest request so onDestroy can cancel it.
		httpReq = new HttpGetListsRequest(bean, this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpReq != null && !httpReq.isCancelled()) {
			HttpService.getInstance().cancelReq(httpReq);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResult(Object object) {
		// The dialog is dismissed and load-more stopped before the code is inspected, so every
		// response, even a failing one, ends the loading state.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		listView.stopLoadMore();

		ResponseData data = (ResponseData) object;
		if (data != null) {

			// Code 0 carries rows only when the request name matches; code 1 shows a toast and
			// closes the screen; other codes get only the cleanup above.
			switch (data.getCode()) {
			case 0:
				if ("HttpGetListsRequest".equals(data
						.getRequestName())) {
					List<ResponseGetListsBean> list = (List<ResponseGetListsBean>) data
							.getObject();

					if (list != null) {
						// An empty list leaves pageNum unchanged; it shows the no-data view only
						// when no rows were loaded before.
						if (list.size() == 0) {
							if (infos.isEmpty()) {
								listView.setVisibility(View.GONE);
								nodata.setVisibility(View.VISIBLE);
							}
						} else {
							adapter.setPullData(list);
							listView.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							listView.stopLoadMore();

							// pageNum advances only after a non-empty page, so the next onLoadMore
							// asks for the following page.
							pageNum++;

							// A page of fewer than 20 rows ends paging: 20 rows enable pulling for
							// the next page, while 7 rows disable it.
							if (list.size() < 20) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						}
					}
				}
				break;

			case 1:
				ToastUtil.show(SearchCarPoolActivity.this, "沒有找到拼车消息");
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(SearchCarPoolActivity.this,
					CarPoolLineInfoActivity.class);
			// The clicked position is reduced by one before indexing infos.
			intent.putExtra("info", infos.get(position - 1));
			startActivity(intent);
		}
	};

	@Override
	public void onRefresh() {
		// Refresh is disabled in initView; this only ends the refresh indicator.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		startNearRequest();
	}
}
