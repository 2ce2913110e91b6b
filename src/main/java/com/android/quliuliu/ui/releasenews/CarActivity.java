/*
 * Shows car models grouped in an expandable list and returns the one the user taps to the caller.
 * Group names and the cars in each group are loaded from the database into two collections. The
 * adapter is then built over those same objects. A child click finds the Car by group name and
 * child index, then finishes with result code 100.
 */
package com.android.quliuliu.ui.releasenews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private ExpandableListView listView;

	private List<String> group = new ArrayList<String>();

	private Map<String, List<Car>> child = new LinkedHashMap<String, List<Car>>();

	private CarAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caractivity_layout);
		initData();
		initView();
		adapter = new CarAdapter(this, group, child);
		listView.setAdapter(adapter);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(this);

		listView = (ExpandableListView) findViewById(R.id.expandableListView1);
		// Passing null removes the default expand arrow.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				// The group position picks a key from group, and that key indexes child, so both
				// must be filled by the same query for the lookup to match.
				intent.putExtra("car", (Serializable) child.get(
						group.get(groupPosition)).get(childPosition));
				setResult(100, intent);
				finish();
				return true;
			}
		});
	}

	private void initData() {
		DataBaseUtils.quaryCar(child, group);
	}

	@Override
	public void onClick(View v) {
		// Only the back image uses this listener, so any click here leaves without setting a
		// result.
		finish();
	}

}
