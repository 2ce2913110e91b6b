/*
 * Feeds an expandable list in which each group row shows a brand string and each child row shows
 * one Car's model and seat count. Children are found by using the group string at a position as
 * the key into the map, so the group list and the map's keys must match.
 */
package com.android.quliuliu.ui.releasenews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;

import java.util.List;
import java.util.Map;

/**
 * Brands as groups, their models (with seats) as children.
 */
public class CarAdapter extends BaseExpandableListAdapter {

	private Context context;

	private List<String> groups;

	private Map<String, List<Car>> children;

	public CarAdapter(Context context, List<String> groups,
			Map<String, List<Car>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		// A null group list shows nothing; the other methods index it directly.
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Car> cars = children.get(groups.get(groupPosition));
		// A brand with no map entry has zero children instead of failing.
		return cars != null ? cars.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this assumes the brand has a list in the map.
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so they repeat across groups and are not
		// stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.car_group_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.group_text);
		text.setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.car_child_item, null);
		}
		TextView model = (TextView) convertView.findViewById(R.id.child_text);
		TextView seat = (TextView) convertView.findViewById(R.id.seat_num);
		Car car = (Car) getChild(groupPosition, childPosition);
		model.setText(car.getModel());
		// Appending an empty string turns the count into text; an int passed to setText would be
		// read as a resource id.
		seat.setText(car.getSeat() + "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must report selectable for child click listeners on the list to fire.
		return true;
	}
}
