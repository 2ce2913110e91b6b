/*
 * Shows the logged-in user's profile summary (name, amount, sex icon, level, avatar, three
 * authentication badges) and a menu of rows that open other screens. initView binds the views once
 * in onCreateView. Each onResume reloads the profile from the application's Person and recomputes
 * three "new item" markers from Utils flags. Between onStart and onStop a broadcast receiver
 * listens for five actions that refresh those markers or re-download the avatar. Tapping the
 * release, join or message row clears its flag and hides its marker before the target screen
 * opens.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.imp.image.ImageDown;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.mycarpool.message.MessageActivity;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.Utils;

public class CarpoolFragment extends Fragment implements View.OnClickListener {
	private ImageView icon;
	private TextView userName;
	private ImageView icon_user_auth;
	private ImageView icon_car_ower_auth;
	private ImageView icon_car_auth;
	private TextView totle;
	private TextView level;
	private ImageView sexual;
	/**
	 * Id of the shown user, set by initViewData. The receiver reuses it to re-download the avatar,
	 * so it stays 0 until an onResume has found a Person.
	 */
	private int userid;

	private TextView renum;
	private TextView joinnum;
	private TextView messagenum;

	private LinearLayout person_info;
	private LinearLayout garage;
	private LinearLayout friends;
	private LinearLayout release;
	private LinearLayout carpool;
	private LinearLayout message;
	/**
	 * Host activity saved in onAttach. The receiver and the Utils flag calls use it as their
	 * Context.
	 */
	private Activity maActivity;

	/**
	 * Attaches an empty argument Bundle; nothing in this class reads arguments.
	 */
	public static CarpoolFragment newInstance() {
		CarpoolFragment carpoolFragment = new CarpoolFragment();
		Bundle bundle = new Bundle();
		carpoolFragment.setArguments(bundle);
		return carpoolFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		maActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_info_fragment_layout,
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Profile fields are refreshed on every resume, so changes made in the screens launched
		// from onClick appear when the user returns.
		initViewData();
		// Each marker is VISIBLE when its stored flag is true and INVISIBLE otherwise, which keeps
		// its layout space. The receiver applies the same rule when a broadcast arrives while the
		// fragment is started.
		if (Utils.getNewJoin(maActivity)) {
			joinnum.setVisibility(View.VISIBLE);
		} else {
			joinnum.setVisibility(View.INVISIBLE);
		}
		if (Utils.getNewMessage(maActivity)) {
			messagenum.setVisibility(View.VISIBLE);
		} else {
			messagenum.setVisibility(View.INVISIBLE);
		}
		if (Utils.getNewRe(maActivity)) {
			renum.setVisibility(View.VISIBLE);
		} else {
			renum.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This registration is paired with unregisterReceiver in onStop. Moving one without the
		// other either leaks the receiver or makes Android throw on unregistering a receiver that
		// is not registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.newmessage");
		filter.addAction("com.android.newnotice");
		filter.addAction("com.android.newrelease");
		filter.addAction("com.android.newjoin");
		filter.addAction("com.android.updatepic");
		maActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		maActivity.unregisterReceiver(receiver);
	}

	/**
	 * Rereads the stored flag for the action's marker rather than relying on the broadcast itself,
	 * so the marker shows whatever Utils currently holds. Both newmessage and newnotice drive the
	 * single messages marker.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.android.newmessage".equals(action)) {
				if (Utils.getNewMessage(maActivity)) {
					messagenum.setVisibility(View.VISIBLE);
				} else {
					messagenum.setVisibility(View.INVISIBLE);
				}
			} else if ("com.android.newnotice".equals(action)) {
				if (Utils.getNewMessage(maActivity)) {
					messagenum.setVisibility(View.VISIBLE);
				} else {
					messagenum.setVisibility(View.INVISIBLE);
				}
			} else if ("com.android.newrelease".equals(action)) {
				if (Utils.getNewRe(maActivity)) {
					renum.setVisibility(View.VISIBLE);
				} else {
					renum.setVisibility(View.INVISIBLE);
				}
			} else if ("com.android.newjoin".equals(action)) {
				if (Utils.getNewJoin(maActivity)) {
					joinnum.setVisibility(View.VISIBLE);
				} else {
					joinnum.setVisibility(View.INVISIBLE);
				}
			} else if ("com.android.updatepic".equals(action)) {
				// Fetches the avatar for the current userid into icon again, skipping the
				// CacheBitmap lookup that initViewData does.
				new ImageDown(icon, userid + "").execute();
			}
		}
	};

	/**
	 * Looks up every view in the inflated layout and makes this fragment the click listener for
	 * the six menu rows whose ids onClick switches on.
	 */
	private void initView(View view) {
		icon = (ImageView) view.findViewById(R.id.user_icon_iv);
		userName = (TextView) view.findViewById(R.id.user_name_tv);
		icon_user_auth = (ImageView) view.findViewById(R.id.icon_user_auth);
		icon_car_ower_auth = (ImageView) view
				.findViewById(R.id.icon_car_ower_auth);
		icon_car_auth = (ImageView) view.findViewById(R.id.icon_car_auth);
		totle = (TextView) view.findViewById(R.id.total_save_tv);
		level = (TextView) view.findViewById(R.id.level_tv);
		sexual = (ImageView) view.findViewById(R.id.sexualimage);

		person_info = (LinearLayout) view.findViewById(R.id.person_info);
		person_info.setOnClickListener(this);
		garage = (LinearLayout) view.findViewById(R.id.garage_ll);
		garage.setOnClickListener(this);
		friends = (LinearLayout) view.findViewById(R.id.friends_ll);
		friends.setOnClickListener(this);
		release = (LinearLayout) view.findViewById(R.id.released_news_ll);
		release.setOnClickListener(this);
		carpool = (LinearLayout) view.findViewById(R.id.carpool_news_ll);
		carpool.setOnClickListener(this);
		message = (LinearLayout) view.findViewById(R.id.messages_ll);
		message.setOnClickListener(this);

		renum = (TextView) view.findViewById(R.id.released_news_num_tv);
		joinnum = (TextView) view.findViewById(R.id.carpool_news_num_tv);
		messagenum = (TextView) view.findViewById(R.id.messages_num_tv);
	}

	/**
	 * When the application has no Person it does nothing, and the previous values stay on screen.
	 */
	private void initViewData() {
		Person mPerson = ((CarApplication) getActivity().getApplication())
				.getPerson();
		if (mPerson != null) {
			userName.setText(mPerson.getNickname());
			totle.setText(mPerson.getAmount() + "");

			// Sex 0 selects the male icon; any other value selects the female one.
			if (mPerson.getSexual() == 0) {
				sexual.setImageResource(R.drawable.icon_male_profile);
			} else {
				sexual.setImageResource(R.drawable.icon_female_profile);
			}

			// Nine level labels, each upper bound being twice the previous one plus 100 (100, 300,
			// 700 … 25500). For example, rank 250 fails rank < 100 but passes rank < 300, so it
			// gets the second label; 25500 and above gets the last.
			int rank = mPerson.getRank();
			if (rank < 100) {
				level.setText("独轮车");
			} else if (rank < 300) {
				level.setText("自行车");
			} else if (rank < 700) {
				level.setText("三轮车");
			} else if (rank < 1500) {
				level.setText("拖拉机");
			} else if (rank < 3100) {
				level.setText("面包车");
			} else if (rank < 6300) {
				level.setText("小轿车");
			} else if (rank < 12700) {
				level.setText("中巴");
			} else if (rank < 25500) {
				level.setText("大巴");
			} else {
				level.setText("火车");
			}
			userid = mPerson.getId();
			// The avatar is looked up in CacheBitmap under the user id as a string. On a miss,
			// ImageDown loads it into icon.
			Bitmap bitmap = CacheBitmap.getInstance().getBitmap(userid + "");
			if (null != bitmap) {
				icon.setImageBitmap(bitmap);
			} else {
				new ImageDown(icon, userid + "").execute();
			}
			// For each of the three authentication values, 0 and 1 both show the "not" icon and
			// any other value shows the authenticated icon; for example, 2 shows icon_name.
			if (icon_user_auth != null) {
				if (mPerson.getUserAuthentication() == 0) {
					icon_user_auth.setImageResource(R.drawable.icon_name_not);
				} else {
					if (1 == mPerson.getUserAuthentication()) {
						icon_user_auth
								.setImageResource(R.drawable.icon_name_not);
					} else {
						icon_user_auth.setImageResource(R.drawable.icon_name);
					}
				}
			}
			if (icon_car_ower_auth != null) {
				if (mPerson.getCarOwerAuthentication() == 0) {
					icon_car_ower_auth
							.setImageResource(R.drawable.icon_car_owner_authentication_circle_not);
				} else {
					if (1 == mPerson.getCarOwerAuthentication()) {
						icon_car_ower_auth
								.setImageResource(R.drawable.icon_car_owner_authentication_circle_not);
					} else {
						icon_car_ower_auth
								.setImageResource(R.drawable.icon_car_owner_authentication_circle);
					}
				}
			}
			if (icon_car_auth != null) {
				if (mPerson.getCarAuthentication() == 0) {
					icon_car_auth
							.setImageResource(R.drawable.icon_car_authentication_circle_not);
				} else {
					if (1 == mPerson.getCarAuthentication()) {
						icon_car_auth
								.setImageResource(R.drawable.icon_car_authentication_circle_not);
					} else {
						icon_car_auth
								.setImageResource(R.drawable.icon_car_authentication_circle);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The case for the tapped row sets the intent's target class. The release and join rows
		// open the same activity and are told apart by the "type" extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_info:
			intent.setClass(getActivity(), PersonalInformationActivity.class);
			break;
		case R.id.garage_ll:
			intent.setClass(getActivity(), GarageActivity.class);
			break;
		case R.id.friends_ll:
			intent.setClass(getActivity(), FriendsActivity.class);
			break;
		case R.id.released_news_ll:
			intent.setClass(getActivity(), ReleasedNewsActivity.class);
			intent.putExtra("type", "release");
			// The stored flag is cleared and the marker hidden before launch, so the marker stays
			// hidden when onResume rereads the flag on return.
			Utils.setNewRelease(maActivity, false);
			renum.setVisibility(View.INVISIBLE);
			break;
		case R.id.carpool_news_ll:
			intent.setClass(getActivity(), ReleasedNewsActivity.class);
			intent.putExtra("type", "join");
			Utils.setNewJoin(maActivity, false);
			joinnum.setVisibility(View.INVISIBLE);
			break;
		case R.id.messages_ll:
			intent.setClass(getActivity(), MessageActivity.class);
			Utils.setNewMessage(maActivity, false);
			messagenum.setVisibility(View.INVISIBLE);
			break;
		}
		startActivity(intent);
	}
}
