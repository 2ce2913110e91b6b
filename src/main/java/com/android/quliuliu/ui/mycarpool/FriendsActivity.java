/*
 * Lists the current user's friends, with friend search and deletion by long press. On each resume
 * the list is read from the local DBManager store for the logged-in user's id. Server requests are
 * sent only by the error-layout retry, the search button and deletion. All three are queued on
 * HttpService with this activity as callback, so onResult handles every reply on one path: code 0
 * puts the returned list in the adapter, and code 1 shows the error layout. A ProgressDialog is
 * shown before each request and dismissed on the next reply.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.quliuliu.data.http.imp.friend.delete.HttpDeleteRequest;
import com.android.quliuliu.data.http.imp.friend.delete.bean.DeleteBean;
import com.android.quliuliu.data.http.imp.friend.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.friend.search.HttpFriendSearchRequest;
import com.android.quliuliu.data.http.imp.friend.search.bean.FriendSearchBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.adapter.FriendsAdapter;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends BaseActivity implements HttpCallback,
		View.OnClickListener {

	private ListView contentLV;// 主界面数据展示
	private ImageView back;
	private ImageView search;// 搜索按钮
	private ImageView search_back;// 搜索框回退按钮
	private LinearLayout search_layout;// 搜索框父布局
	private EditText searchInfo;// 搜索框
	private Button friendsearh;// 搜索按钮

	private LinearLayout errorLayout;
	private TextView errortext;

	private FriendsAdapter adapter;
	/**
	 * Given to FriendsAdapter at creation; the click and long-click listeners read friends from it
	 * by position.
	 */
	private List<FriendListBean> datas = new ArrayList<FriendListBean>();
	private ImageView iconSearch;
	/**
	 * Holds the most recently queued request; each new request overwrites it.
	 */
	private HttpReq httpReq;

	private ProgressDialog dialog;

	/**
	 * Id of the logged-in user, recomputed in initData on each resume; 0 means there is no Person,
	 * which getlists treats as not logged in.
	 */
	private int owerId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_layout);
		initView();
	}

	private void initView() {

		// Built once and reused for every request; a touch outside does not dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");

		search = (ImageView) findViewById(R.id.search_ib);
		search.setOnClickListener(this);

		errorLayout = (LinearLayout) findViewById(R.id.err_layout);
		errorLayout.setOnClickListener(this);

		errortext = (TextView) findViewById(R.id.err_text);

		friendsearh = (Button) findViewById(R.id.start_search);
		searchInfo = (EditText) findViewById(R.id.driving_port);
		friendsearh.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back_ib);
		back.setOnClickListener(this);
		search_back = (ImageView) findViewById(R.id.search_back);
		search_back.setOnClickListener(this);

		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		// The search bar starts hidden and is opened by the search_ib button.
		search_layout.setVisibility(View.GONE);

		contentLV = (ListView) findViewById(R.id.content_lv);

		iconSearch = (ImageView) findViewById(R.id.image_icon_search);

		adapter = new FriendsAdapter(this, datas);

		contentLV.setAdapter(adapter);
		contentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.debug("friend onItemLongClick");
				// Passes type 1 with the friend's id and nickname so PersonalInformationActivity
				// can show that friend rather than the current user.
				int uid = datas.get(position).getFriendId();
				String nickname = datas.get(position).getNikename();
				Intent intent = new Intent();
				intent.setClass(FriendsActivity.this,
						PersonalInformationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("id", uid);
				intent.putExtra("nickname", nickname);
				startActivity(intent);
			}
		});
		contentLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletes the pressed friend and consumes the long press.
				deleteFriend(datas.get(position));
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {

		// Reset first so that with no Person the query uses 0 rather than an earlier user's id.
		owerId = 0;
		Person person = ((CarApplication) getApplication()).getPerson();
		if (null != person) {
			owerId = person.getId();
		}
		DBManager manager = DBManager.getInstance(this);
		// Reads only the locally stored friends. The server list is fetched only when the error
		// layout is tapped.
		List<FriendListBean> beans = manager.quaryFriendList(owerId);
		adapter.setData(beans);
	}

	private void getlists() {
		// Checks run in order: no network shows the retry layout, then an owner id of 0 shows a
		// toast; in either case no request is sent.
		if (!NetWorkUtils.isNetworkConnected(FriendsActivity.this)) {
			contentLV.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errortext.setText("网络未连接，请检查网络并点击重试");
			return;
		}
		if (owerId == 0) {
			ToastUtil.show(FriendsActivity.this, "用户未登录");
			return;
		}
		// The isShowing check avoids calling show on a dialog that is already up from an earlier
		// request.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		httpReq = new HttpGetListsRequest(FriendsActivity.this, owerId + "",
				this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	// 搜索好友
	private void searchFriend() {
		// The input is trimmed, so a query of only spaces counts as empty.
		String str = searchInfo.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			ToastUtil.show(FriendsActivity.this, "搜索条件为空");
		} else {
			int userid = 0;
			Person person = ((CarApplication) getApplication()).getPerson();
			if (null != person) {
				userid = person.getId();
			}
			if (userid == 0) {
				ToastUtil.show(FriendsActivity.this, "用户未登录");
				return;
			}
			// The search bar is hidden before the request; the matches arrive through onResult and
			// replace the adapter's data.
			search_layout.setVisibility(View.GONE);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			FriendSearchBean bean = new FriendSearchBean(userid + "", str);
			httpReq = new HttpFriendSearchRequest(bean, this);
			HttpService.getInstance().addImmediateReq(httpReq);
		}
	}

	/**
	 * A null argument or no network returns without any request or database change.
	 */
	public void deleteFriend(FriendListBean param) {
		if (param == null) {
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(FriendsActivity.this)) {
			ToastUtil.show(FriendsActivity.this, "网络未连接，请检查网络并点击重试");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		DeleteBean bean = new DeleteBean(param.getUserId() + "",
				param.getFriendId() + "");
		httpReq = new HttpDeleteRequest(bean, this);
		HttpService.getInstance().addImmediateReq(httpReq);
		// The local row is removed as soon as the request is queued, before the server answers;
		// the adapter's data is not touched here.
		DBManager.getInstance(this).deleteFriend(param.getUserId(), param.getFriendId());
	}

	@Override
	public void onResult(Object object) {
		// The dialog is dismissed before the null check, so it closes even when the reply carries
		// no data.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data == null) {
			return;
		}
		switch (data.getCode()) {
		case 0:
			// The payload is cast without a check, so any code 0 reply is taken to hold a List of
			// FriendListBean.
			List<FriendListBean> beans = (List<FriendListBean>) data.getObject();
			adapter.setData(beans);
			contentLV.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			return;
		case 1:
			contentLV.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errortext.setText("服务器忙，请点击重试");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search bar and its keyboard; only when the bar is hidden does
		// it leave the activity.
		if (search_layout.getVisibility() == View.VISIBLE) {
			search_layout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInfo.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;
		case R.id.search_ib:
			search_layout.setVisibility(View.VISIBLE);
			// The field must hold focus before showSoftInput, which opens the keyboard for the
			// focused view.
			searchInfo.setFocusable(true);
			searchInfo.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInfo, 0);
			break;
		case R.id.err_layout:
			getlists();
			break;
		case R.id.search_back:
			// Hides the bar but leaves the keyboard as it is, unlike onBackPressed.
			search_layout.setVisibility(View.GONE);
			break;
		case R.id.start_search:
			searchFriend();
			break;
		}
	}
}
