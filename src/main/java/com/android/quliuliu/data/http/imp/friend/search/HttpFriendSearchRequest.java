/*
 * Searches users by keyword: the searching user's id is appended to the URL and keyword goes in
 * the form. Each element of the data array becomes a FriendListBean, and the list is empty when no
 * array comes back.
 */
package com.android.quliuliu.data.http.imp.friend.search;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.friend.search.bean.FriendSearchBean;

/**
 * 搜索用户，返回 List<FriendListBean>
 */
public class HttpFriendSearchRequest extends HttpReq {

	public HttpFriendSearchRequest(FriendSearchBean bean, HttpCallback callback) {
		super(callback);
		url = HttpConfig.FRIEND_GETALLLISTS_URL + bean.getUserId();
		// A null keyword is sent as an empty value.
		params.put("keyword", bean.getKeyword());
	}

	@Override
	protected Object parse(Object data) throws Exception {
		return toList(data, FriendListBean.class);
	}
}
