/*
 * A Runnable on the main-thread Handler calls poll and then re-posts itself, giving one poll every
 * INTERVAL milliseconds while the service lives. Each poll sends a message request and a notice
 * request only when that kind's field is null. Each callback nulls its field first, so at most one
 * request of each kind is outstanding. onDestroy removes the Runnable and cancels whatever is
 * still outstanding.
 */
package com.android.quliuliu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.message.newlists.HttpNewMessageRequest;
import com.android.quliuliu.data.http.imp.notice.newlists.HttpNewNoticeRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.ui.mycarpool.info.Notice;
import com.android.quliuliu.utils.Utils;

import java.util.List;

/**
 * 新消息服务
 * While a user is logged in, asks the server every few seconds for new messages and notices,
 * stores them locally, sets the new-message flag and broadcasts.
 */
public class MessageService extends Service {

	/**
	 * Five seconds, counted from when poll returns to the next run.
	 */
	private static final long INTERVAL = 5000;

	/**
	 * Bound to the main looper, so pollRunnable and therefore poll always run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Guards against a second chain of polls; without it, every start command would add another
	 * self-reposting Runnable.
	 */
	private boolean started = false;

	private HttpReq messageReq;
	private HttpReq noticeReq;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Polling starts once, however often the service is started.
		if (!started) {
			started = true;
			handler.post(pollRunnable);
		}
		// START_STICKY asks the system to recreate the service after it is killed. A recreated
		// instance starts with started false and begins polling again.
		return START_STICKY;
	}

	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			poll();
			// Rescheduling after poll keeps the chain alive even when poll returns early because
			// nobody is signed in.
			handler.postDelayed(this, INTERVAL);
		}
	};

	private void poll() {
		Person person = ((CarApplication) getApplication()).getPerson();
		if (person == null) {
			return;
		}
		String userId = person.getId() + "";
		// A request still waiting for its answer is not sent again.
		if (messageReq == null) {
			messageReq = new HttpNewMessageRequest(userId, messageCallback);
			HttpService.getInstance().addImmediateReq(messageReq);
		}
		if (noticeReq == null) {
			noticeReq = new HttpNewNoticeRequest(userId, noticeCallback);
			HttpService.getInstance().addImmediateReq(noticeReq);
		}
	}

	private HttpCallback messageCallback = new HttpCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(Object object) {
			// Cleared before anything else so the next poll can send a fresh request, whatever
			// this answer holds.
			messageReq = null;
			ResponseData data = (ResponseData) object;
			if (data != null && data.getCode() == 0 && data.getObject() != null) {
				List<MessageInfo> list = (List<MessageInfo>) data.getObject();
				// An empty list changes nothing: no insert, no flag and no broadcast.
				if (list.size() > 0) {
					DBManager.getInstance(MessageService.this).inserterMessageList(list);
					Utils.setNewMessage(MessageService.this, true);
					sendBroadcast(new Intent("com.android.newmessage"));
				}
			}
		}
	};

	private HttpCallback noticeCallback = new HttpCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(Object object) {
			noticeReq = null;
			ResponseData data = (ResponseData) object;
			if (data != null && data.getCode() == 0 && data.getObject() != null) {
				List<Notice> list = (List<Notice>) data.getObject();
				if (list.size() > 0) {
					DBManager.getInstance(MessageService.this).inserterNoticeList(list);
					// Notices share the message flag.
					Utils.setNewMessage(MessageService.this, true);
					sendBroadcast(new Intent("com.android.newnotice"));
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the callback ends the chain. A request already sent is cancelled below only if
		// it is not cancelled yet.
		handler.removeCallbacks(pollRunnable);
		if (messageReq != null && !messageReq.isCancelled()) {
			HttpService.getInstance().cancelReq(messageReq);
		}
		if (noticeReq != null && !noticeReq.isCancelled()) {
			HttpService.getInstance().cancelReq(noticeReq);
		}
	}
}
