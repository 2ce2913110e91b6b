/*
 * Feeds a friends ListView, where each row shows a friend's nickname, avatar and a single button.
 * If CacheBitmap has no avatar for the friend, getView shows the default icon and queues an image
 * download with this adapter as the callback. A successful onResult redraws the rows, so getView
 * looks up the cache again. The button's style depends on the bean's user id, and a tap opens
 * SessionDetailActivity for the friend stored in the button's tag.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.image.HttpImageDown;
import com.android.quliuliu.ui.mycarpool.message.SessionDetailActivity;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.LogUtil;

import java.util.List;

/**
 * 好友适配
 */
public class FriendsAdapter extends BaseAdapter implements HttpCallback{

	private List<FriendListBean> data;
	private Activity context;
	
	public FriendsAdapter(Activity context ,List<FriendListBean> data){
		this.context = context ;
		this.data = data ; 
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (data != null && data.size() > 0) ? data.size() : 0;
	}
	
	public void setData(List<FriendListBean> data){
		if(data != null){
			// Refills the list passed to the constructor instead of replacing the reference; null
			// input is ignored.
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return (data != null && data.size() > 0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v ;
		// Recycled rows are reused, but the child views are looked up on every call because no
		// holder is cached.
		if(convertView != null){
			v = convertView ;
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.friends_list_item, null) ;
		}
		
		TextView newMessageNumTV = (TextView)v.findViewById(R.id.new_message_num_tv) ;
		TextView usernameTV = (TextView)v.findViewById(R.id.username_tv) ;
		TextView levelTV = (TextView)v.findViewById(R.id.level_tv) ;
		ImageView userIV = (ImageView)v.findViewById(R.id.user_icon) ;
		ImageView sexIV = (ImageView)v.findViewById(R.id.sex_iv) ;
		Button messageBtn = (Button)v.findViewById(R.id.message_btn) ;
		LogUtil.debug("bean = " + data);
		if(data != null){
			FriendListBean bean = (FriendListBean)getItem(position);
			
			LogUtil.debug("bean getNikename= " + bean.getNikename());
			usernameTV.setText(bean.getNikename());
			Bitmap bitmap = CacheBitmap.getInstance().getBitmap(String.valueOf(bean.getFriendId()));
			LogUtil.debug("bitmap = " + bitmap);
			
			if(bitmap != null) {
				userIV.setImageBitmap(bitmap);
			} else {
				// The default avatar stays until the download succeeds; a new request is queued
				// each time this row is bound without a cached image.
				userIV.setImageResource(R.drawable.icon_default_avatar);
				HttpReq req = new HttpImageDown(String.valueOf(bean.getFriendId()), this);
				HttpService.getInstance().addImmediateReq(req);
			}
			
			int userid = bean.getUserId();
			
			// The bean travels on the button, so the listener reads the friend of the row being
			// clicked, which stays correct after a recycled row is rebound.
			messageBtn.setTag(bean);
			
			// A user id of -1 switches the button to the delete style and text, and any other id
			// gets the message style; the click action is the same in both cases.
			if(-1 == userid){
				messageBtn.setBackgroundResource(R.drawable.quit_selector);
				messageBtn.setTextColor(Color.WHITE);
				messageBtn.setText(context.getResources().getString(R.string.friends_delete));
			} else {
				messageBtn.setTextColor(context.getResources().getColor(R.color.item_secondline_text_color));
				messageBtn.setBackgroundResource(R.drawable.btn_sixin_selector);
				messageBtn.setText(context.getResources().getString(R.string.friends_message));
			}
			
			messageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FriendListBean bean = (FriendListBean)v.getTag();
					if(bean != null) {
						Intent intent = new Intent();
						intent.setClass(context, SessionDetailActivity.class);
						intent.putExtra("friendId", bean.getFriendId());
						context.startActivity(intent);
					}
				}
			});
		}
		return v;
	}

	@Override
	public void onResult(Object object) {
		ResponseData data = (ResponseData)object;
		if(data != null){
			if(data.getCode() == 0){
				// Any successful response redraws every visible row, and failures are ignored.
				notifyDataSetChanged();
			}
		}
	}
}
