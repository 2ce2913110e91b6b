/*
 * Chat screen between the signed-in user and one friend. The shared list is refilled from the
 * local database by getMessageFromDB on create, on each com.android.newmessage broadcast while the
 * screen is started, and after a send succeeds. A send builds a MessageInfo and posts it through
 * HttpService. Only a code 0 reply in onResult stores it locally and reloads the list. A request
 * still pending is cancelled in onDestroy.
 */
package com.android.quliuliu.ui.mycarpool.message;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.message.save.HttpMessageSaveRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.adapter.SessionDetailAdapter;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话详情界面
 * Shows the conversation with the friend given by the "friendId" extra and sends new messages.
 */
public class SessionDetailActivity extends BaseActivity implements HttpCallback,
		View.OnClickListener {

	private TextView title;
	private ListView listView;
	private EditText content_et;
	private Button send;
	private ProgressDialog dialog;
	private HttpReq httpReq;

	private SessionDetailAdapter adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place.
	 */
	private List<MessageInfo> list = new ArrayList<MessageInfo>();

	/**
	 * 0 means no signed-in user; sendMessage refuses to send while it is 0.
	 */
	private int myId = 0;
	/**
	 * Stays 0 when the intent has no friendId extra.
	 */
	private int friendId = 0;

	/**
	 * The message being sent, stored locally once the server accepts it.
	 */
	private MessageInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_detail_activity_layout);
		friendId = getIntent().getIntExtra("friendId", 0);
		Person person = ((CarApplication) getApplication()).getPerson();
		if (person != null) {
			myId = person.getId();
		}
		// myId must be set before initView, which uses it to look up the friend's nickname and
		// hands it to the adapter.
		initView();
		// Runs after initView because it needs the adapter and listView that initView creates.
		getMessageFromDB();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");

		findViewById(R.id.back_ib).setOnClickListener(this);
		title = (TextView) findViewById(R.id.session_title_tv);
		FriendListBean friend = DBManager.getInstance(this).quaryFriend(myId, friendId);
		// With no stored friend or an empty nickname, the title keeps its layout text.
		if (friend != null && !TextUtils.isEmpty(friend.getNikename())) {
			title.setText(friend.getNikename());
		}
		listView = (ListView) findViewById(R.id.session_lv);
		adapter = new SessionDetailAdapter(this, list, myId);
		listView.setAdapter(adapter);
		content_et = (EditText) findViewById(R.id.session_content_et);
		send = (Button) findViewById(R.id.session_send_btn);
		send.setOnClickListener(this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.android.newmessage".equals(intent.getAction())) {
				// Reloads the whole conversation instead of appending, so the list always matches
				// what the database holds.
				getMessageFromDB();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.newmessage");
		// Paired with the unregister in onStop.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	/**
	 * Reloads the conversation from the local database and scrolls to the last message.
	 */
	private void getMessageFromDB() {
		// A reload starts from an empty list, so earlier rows are not kept alongside the new ones.
		list.clear();
		DBManager.getInstance(this).getMessge(myId, friendId, list);
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			// Selecting the last index scrolls to the newest message; with 12 messages that is row
			// 11.
			listView.setSelection(list.size() - 1);
		}
	}

	private void sendMessage() {
		// Trimmed, so text made only of spaces counts as empty.
		String content = content_et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, "消息内容为空");
		} else if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接，请检查网络");
		} else if (myId == 0) {
			ToastUtil.show(this, "用户未登录");
		} else {
			info = new MessageInfo();
			info.setFromId(myId);
			info.setToId(friendId);
			info.setContent(content);
			// The send time comes from the device clock, formatted as yyyy-MM-dd HH:mm:ss.
			info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			info.setStatu(0);
			// The dialog cannot be closed by an outside touch and stays up until onResult
			// dismisses it.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			// httpReq keeps only the latest request; that is the one onDestroy cancels.
			httpReq = new HttpMessageSaveRequest(info, this);
			HttpService.getInstance().addImmediateReq(httpReq);
		}
	}

	@Override
	public void onResult(Object object) {
		// Dismissed before the null check, so even an empty reply ends the wait.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data == null) {
			return;
		}
		switch (data.getCode()) {
		case 0:
			// info is the message built by the last sendMessage; it is written to the database
			// only after the server accepts it, then the input is cleared and the list reloaded
			// from the database.
			DBManager.getInstance(this).inserterMessage(info);
			content_et.setText("");
			getMessageFromDB();
			break;
		case 1:
			// The message is null when the server could not be reached.
			if (TextUtils.isEmpty(data.getMessage())) {
				ToastUtil.show(this, "发送失败，请稍后重试");
			} else {
				ToastUtil.show(this, data.getMessage());
			}
			break;
		// Other codes leave the typed text in place and show nothing.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;
		case R.id.session_send_btn:
			sendMessage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a send that is still pending when the screen closes.
		if (httpReq != null && !httpReq.isCancelled()) {
			HttpService.getInstance().cancelReq(httpReq);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
