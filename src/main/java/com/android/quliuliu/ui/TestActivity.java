/*
 * Shows six fixed text labels in a ListView. An inner adapter reads the activity's contentList. It
 * inflates one item layout per row and sets that row's label.
 */
package com.android.quliuliu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

	private ListView contentLV;

	private List<String> contentList;
	private BaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_fragment_layout);

		// The list is filled before the adapter is attached, so the first getCount() call already
		// returns 6.
		contentList = new ArrayList<String>();
		contentList.add("个人信息");
		contentList.add("车库");
		contentList.add("好友管理");
		contentList.add("已发布消息");
		contentList.add("拼车信息");
		contentList.add("消息");
		
		contentLV = (ListView) findViewById(R.id.content_lv);
		adapter = new MyAdapter();
		contentLV.setAdapter(adapter);
	}
	private final class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, otherwise its size; here 6.
			return contentList != null && contentList.size() > 0 ? contentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is null or empty, so callers must handle null.
			return contentList != null && contentList.size() > 0 ? contentList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since the labels carry no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused; only the first rows inflate a new view.
			View v = null != convertView ? convertView : LayoutInflater.from(getApplicationContext()).inflate(R.layout.carpool_fragment_list_item, null);
			TextView contentTV = (TextView) v.findViewById(R.id.content_tv);
			if (null != contentList){
				contentTV.setText(contentList.get(position));
			}
			
			return v;
		}
	}

}
