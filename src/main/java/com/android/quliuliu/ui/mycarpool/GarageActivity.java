/*
 * Shows the signed-in user's saved cars from the local database in a list with an add-car footer,
 * and reloads that list on every resume so changes made in the add and detail screens appear on
 * return. Tapping a row sends that row's bean to GarageDetailActivity, and tapping the footer
 * opens GarageAddActivity. A server fetch through HttpGetListsRequest starts only when the error
 * layout is tapped. onResult then either fills the list or shows the error layout, depending on
 * the response code. The progress dialog is shown before a request goes out and dismissed in
 * onResult.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.auto.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.adapter.GarageAdapter;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车库页面
 * 
 * 
 */
public class GarageActivity extends BaseActivity implements HttpCallback {
	private ImageView back;
	private ListView contentLV;
	private LinearLayout errorLayout;
	private TextView errortext;
	/**
	 * This list object is handed to the adapter's constructor and is the list the row-click
	 * handler indexes into.
	 */
	private List<CarListBean> datas = new ArrayList<CarListBean>();
	private GarageAdapter adapter;
	private View footView;
	private ProgressDialog dialog;
	private HttpReq httpReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garage_activity_layout);
		initView();
	}
	@Override
	protected void onResume(){
		super.onResume();
		initData();
	}
	private void initData(){
		// 得到用户id
		int UserId = 0;
		Person person = ((CarApplication) getApplication()).getPerson();
		if (person != null) {
			UserId = person.getId();
		}
		List<CarListBean> list =DBManager.getInstance(this).quaryCarList(UserId);
		adapter.setData(list);
	}
	
	private void initView() {
		// Touches outside the dialog do not dismiss it, so the spinner stays up until onResult
		// closes it.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		back = (ImageView) findViewById(R.id.back_iv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GarageActivity.this.finish();
			}
		});
		contentLV = (ListView) findViewById(R.id.content_lv);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getlists();
			}
		});
		errortext = (TextView) findViewById(R.id.error_message);
		footView = View.inflate(this, R.layout.garage_list_footview,
				null);
		// The footer is added before setAdapter because older Android releases throw if
		// addFooterView is called after an adapter is set.
		contentLV.addFooterView(footView);
		adapter = new GarageAdapter(this, datas);
		contentLV.setAdapter(adapter);
		contentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("myLog", "setOnItemClickListener");
				Intent intent = new Intent();
				intent.setClass(GarageActivity.this, GarageDetailActivity.class);
				// The bean travels as a Serializable extra under the key "car", which
				// GarageDetailActivity.initData reads back with getSerializableExtra.
				intent.putExtra("car", datas.get(position));
				startActivity(intent);
			}

		});

		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GarageActivity.this, GarageAddActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * There are three outcomes: with no network the list is hidden and the retry message is shown;
	 * with user id 0 only a toast appears; otherwise the dialog opens and the request is queued,
	 * and its answer arrives in onResult.
	 */
	private void getlists() {

		// 判断网络
		if (!NetWorkUtils.isNetworkConnected(this)) {
			// 网络未连接
			contentLV.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errortext.setText("无网络连接，请检查网络后点击重试");
		} else {
			// 得到用户id
			int UserId = 0;
			Person person = ((CarApplication) getApplication()).getPerson();
			if (person != null) {
				UserId = person.getId();
			}
			// An id of 0 is treated as not logged in, because that is the default when getPerson
			// returns null.
			if (UserId == 0) {
				ToastUtil.show(this, "用户未登录");
			} else {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				// The user id is sent as a string, and this activity acts as both the Context and
				// the HttpCallback.
				httpReq = new HttpGetListsRequest(this, UserId + "", this);
				HttpService.getInstance().addImmediateReq(httpReq);
			}
		}

	}

	@Override
	public void onResult(Object object) {
		// The dialog is dismissed first so it closes whatever the response holds, including a null
		// response.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data != null) {
			// Code 0 shows the returned list and code 1 shows the error layout with a retry hint;
			// any other code leaves the views as they were.
			switch (data.getCode()) {
			case 0:
				// This is an unchecked cast, and it relies on the list request putting a List of
				// CarListBean into the response object.
				List<CarListBean> list = (List<CarListBean>) data.getObject();
				adapter.setData(list);
				contentLV.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);

				break;
			case 1:
				contentLV.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errortext.setText("服务器忙，请点击重试");
				break;
			}
		}

	}

}
