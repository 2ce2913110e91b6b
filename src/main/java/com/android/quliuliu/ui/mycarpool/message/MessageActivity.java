/*
 * Hosts three pages (messages, notices and actions) in a ViewPager, with a row of title tabs built
 * from the table_title string array. onCreate must call initView before initFragment, because
 * initFragment sets the adapter on the ViewPager that initView looks up. Tab clicks and page
 * changes are kept in step: a tab click finds its title's index and moves the pager there, and a
 * page change marks the matching tab as selected. Clicking the back button finishes the activity.
 */
package com.android.quliuliu.ui.mycarpool.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.main.MainViewPagerAdapter;
import com.android.quliuliu.ui.table.MessageTableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int MESSAGE = 0;
	private static final int NOTICE = 0;
	private static final int ACTIVITY = 0;
	
	private int flag = MESSAGE;
	
	private TextView sessionTV;
	private ImageView back;
	private LinearLayout table_layout;
	private ViewPager mViewPager;
	
	private BaseAdapter adapter;
	
	private List<Fragment> mFragments;
	
	private MainViewPagerAdapter   mAdapter;
	
	private String[] mTitles;
	
	private View mTableView;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity_layout);
		
		initView();
		initFragment();
	}
	
	private void initView(){
		sessionTV = (TextView) findViewById(R.id.message_text);
		
		back = (ImageView) findViewById(R.id.back_ib);
		back.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mChangeListener);
		
		table_layout = (LinearLayout) findViewById(R.id.title_table_layout);
		// Tab i is mapped to page i, so this array must list titles in the same order as the
		// fragments added in initFragment.
		mTitles = getResources().getStringArray(R.array.table_title);
		mTableView = MessageTableUtils.createTableView(this, mTitles, mTableClickListener);
		// If createTableView returns null, no tabs are added and the pages can still be changed by
		// swiping.
		if (mTableView != null) {
			table_layout.addView(mTableView);
			// Selects the first tab so it matches the pager's initial page 0.
			MessageTableUtils.setSelectTable(mTableView, 0);
		}
	}
	
	private ViewPager.OnPageChangeListener  mChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// Keeps the highlighted tab equal to the page now shown, whether it was reached by a
			// swipe or a tab click.
			MessageTableUtils.setSelectTable(mTableView, position);
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}	
	};
	
	   private View.OnClickListener   mTableClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // The clicked view's tag is compared by equality with each title, e.g. a tag equal
	            // to mTitles[2] moves to page 2, and false skips the scroll animation. Tags that
	            // are not strings, or that match no title, are ignored.
	            Object obj = v.getTag();
	            if (obj != null && obj instanceof String) {
	                for (int i = 0; i < mTitles.length; i++) {
	                    if (obj.equals(mTitles[i])) {
	                        mViewPager.setCurrentItem(i,false);
	                        return;
	                    }

	                }
	            }
	        }
	    };
	    private void initFragment() {
			mFragments = new ArrayList<Fragment>();
			MessageFragment mMessageFragment = MessageFragment.newInstance();
			mFragments.add(mMessageFragment);
			NoticeFragment mNoticefragment = NoticeFragment.newInstance();
			mFragments.add(mNoticefragment);
			ActionFragment mActionFragment = ActionFragment.newInstance();
			mFragments.add(mActionFragment);
			mAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mFragments);
			// With three pages, a limit of 2 keeps the views of all three pages in memory while
			// any one of them is shown.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setAdapter(mAdapter);


		}
	
	

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every click here ends the
		// activity; tab clicks go to mTableClickListener instead.
		finish();
	}
	
	
}
