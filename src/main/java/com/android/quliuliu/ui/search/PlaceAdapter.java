/*
 * Shows a list of place-name strings, one row each, for an AdapterView to display. getView fills a
 * reused or newly inflated row from the list, and a null list counts as empty.
 */
package com.android.quliuliu.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;

import java.util.List;

/**
 * One row per place name.
 */
public class PlaceAdapter extends BaseAdapter {

	private List<String> list;

	private Context context;

	public PlaceAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the other methods are never asked for a position.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id is only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view is inflated only when the AdapterView has no recycled row to hand back; a
		// recycled row already holds the place_name view and just gets new text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.place_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.place_name);
		name.setText(list.get(position));
		return convertView;
	}
}
