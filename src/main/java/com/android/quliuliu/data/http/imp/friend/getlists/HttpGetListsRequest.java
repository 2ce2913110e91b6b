/*
 * Fetches a user's friends and writes each FriendListBean to the local database, one at a time
 * inside parse on the pool thread, then returns the list.
 */
package com.android.quliuliu.data.http.imp.friend.getlists;

import android.content.Context;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;

import java.util.List;

/**
 * 获取好友列表并存入本地数据库，返回 List<FriendListBean>
 */
public class HttpGetListsRequest extends HttpReq {

	private Context context;

	public HttpGetListsRequest(Context context, String userId, HttpCallback callback) {
		super(callback);
		requestName = "getfriendlist";
		this.context = context;
		url = HttpConfig.FRIEND_GETLISTS_URL + userId;
	}

	@Override
	protected Object parse(Object data) throws Exception {
		List<FriendListBean> list = toList(data, FriendListBean.class);
		for (FriendListBean bean : list) {
			// An insert that throws ends parse, so the request reports failure even though the
			// earlier friends were already stored.
			DBManager.getInstance(context).inserterFriend(bean);
		}
		return list;
	}
}
