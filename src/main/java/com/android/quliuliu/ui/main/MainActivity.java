/*
 * Hosts the four main tabs in a ViewPager driven by a custom tab strip, and starts MessageService
 * when created. The tab strip and the pager stay in step both ways: a tab click moves the pager,
 * and a page change marks the tab. A red badge on the tab strip follows Utils.getNewMe, checked on
 * resume and on each matching broadcast while the activity is started. The back key sends the user
 * to the home screen instead of finishing the activity.
 */
package com.android.quliuliu.ui.main;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.quliuliu.R;
import com.android.quliuliu.service.MessageService;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.carpoolline.CarPoolLineFragment;
import com.android.quliuliu.ui.mycarpool.CarpoolFragment;
import com.android.quliuliu.ui.releasenews.ReleaseNewsFragment;
import com.android.quliuliu.ui.setting.SettingFragment;
import com.android.quliuliu.ui.table.TableViewUtils;
import com.android.quliuliu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	private List<Fragment> mFragments;
	private MainViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Clicks are mapped to a page by comparing the clicked view's tag with these strings, so their
	 * order must match the fragment order in initFragment.
	 */
	private String[] mTitles;
	private View mTableView;
	private CarPoolLineFragment mCarPoolLineFragment;
	private ReleaseNewsFragment mReleaseNewsFragment;
	private CarpoolFragment mCarpoolFragment;
	private SettingFragment mSettingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);
		initView();
		initFragment();
		startService();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mChangeListener);
		mTitles = getResources().getStringArray(R.array.titles);
		mTableView = TableViewUtils.createTableView(this, mTitles, this.mTableClickListener);
		if (mTableView != null) {
			LinearLayout taLayout = (LinearLayout)findViewById(R.id.tableview);
			taLayout.addView(mTableView);
			// Tab 0 is marked here because the pager starts on page 0 and does not call
			// onPageSelected for the first page.
			TableViewUtils.setSelectTable(mTableView, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On resume the badge can be shown or hidden; the broadcast receiver below can only show
		// it.
		if (Utils.getNewMe(this)) {
			TableViewUtils.setRedVisible(mTableView, View.VISIBLE);
		} else {
			TableViewUtils.setRedVisible(mTableView, View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.newmessage");
		intentFilter.addAction("com.android.newnotice");
		intentFilter.addAction("com.android.newrelease");
		intentFilter.addAction("com.android.newjoin");
		// Registered in onStart and unregistered in onStop, so broadcasts update the badge only
		// while the activity is started.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		mCarPoolLineFragment = CarPoolLineFragment.newInstance();
		mFragments.add(mCarPoolLineFragment);
		mReleaseNewsFragment = ReleaseNewsFragment.newInstance(1, 0);
		mFragments.add(mReleaseNewsFragment);
		mCarpoolFragment = CarpoolFragment.newInstance();
		mFragments.add(mCarpoolFragment);
		mSettingFragment = SettingFragment.newInstance(); 
		mFragments.add(mSettingFragment);
		mAdapter = new MainViewPagerAdapter(getSupportFragmentManager(),
				mFragments);
		// A limit of 3 with four pages keeps all four fragments attached whichever page is
		// current.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Public, so other classes can bring the user back to the first page with animation; it also
	 * calls setHead on that page's fragment.
	 */
	public void setSelection() {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(0, true);
		}
		if(mCarPoolLineFragment != null){
			mCarPoolLineFragment.setHead();
		}
	}

	private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			TableViewUtils.setSelectTable(mTableView, position);
			// Both calls run on every page change, whichever page was chosen.
			mCarPoolLineFragment.setLocationVisible();
			mReleaseNewsFragment.getCarList();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void startService() {
		Intent intent = new Intent();
		intent.setClass(this, MessageService.class);
		startService(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Utils.getNewMe(context)) {
				TableViewUtils.setRedVisible(mTableView, View.VISIBLE);
			}
		}
	};

	private View.OnClickListener mTableClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null && obj instanceof String) {
				int size = mTitles.length;
				// Linear search over the titles; a tag that matches none is ignored, and the
				// switch is not animated.
				for (int i = 0; i < size; i++) {
					if (obj.equals(mTitles[i])) {
						mViewPager.setCurrentItem(i, false);
						return;
					}
				}
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back goes home unless the first page is current and setMapVisible(View.INVISIBLE)
			// returns true, in which case that call alone handles the key; the event is consumed
			// either way.
			if ( mViewPager == null || mViewPager.getCurrentItem() != 0||
					!mCarPoolLineFragment.setMapVisible(View.INVISIBLE)) {
				// Resolves the default home activity and launches it as a new task, leaving this
				// activity in place.
				final PackageManager pm = getPackageManager();
				final ResolveInfo home = pm.resolveActivity(new Intent(
						Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
						0);
				ActivityInfo ai = home.activityInfo;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(ai.packageName, ai.name));
				startActivitySafely(intent);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Adds NEW_TASK and swallows ActivityNotFoundException and SecurityException, so a failed
	 * launch leaves the back key doing nothing.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		} catch (SecurityException e) {
		}
	}
}
