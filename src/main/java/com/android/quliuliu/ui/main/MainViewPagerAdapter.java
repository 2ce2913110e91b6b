/*
 * Feeds a fixed list of fragments to a ViewPager; a null or empty list gives a count of 0, so
 * getItem is never asked for a page.
 */
package com.android.quliuliu.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (fragments != null && fragments.size() != 0) ? fragments
				.get(position) : null;
	}

	@Override
	public int getCount() {
		return (fragments != null && fragments.size() != 0) ? fragments.size()
				: 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every page whenever notifyDataSetChanged is
		// called.
		return POSITION_NONE;
	}
}
