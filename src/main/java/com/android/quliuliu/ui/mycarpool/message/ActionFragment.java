/*
 * Activities page of the message screen, which only inflates action_fragment_layout.
 */
package com.android.quliuliu.ui.mycarpool.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.quliuliu.R;

/**
 * 活动界面
 * There is no source of activities yet, so the page only shows an empty-state text.
 */
public class ActionFragment extends Fragment {

	/**
	 * Attaches an empty arguments Bundle, so getArguments never returns null for fragments made
	 * here.
	 */
	public static ActionFragment newInstance() {
		ActionFragment fragment = new ActionFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.action_fragment_layout, container, false);
	}
}
