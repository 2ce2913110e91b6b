/*
 * Covers the first start and the standalone screens: the splash's timed move to the guide or to
 * login, the three-page guide, TestActivity's rows, the place picker returning to SearchActivity,
 * the car picker returning a Car, and the settings tab's location switch and logout. Timed
 * behaviour is checked by advancing the main looper with idleFor and peeking at the next started
 * intent without consuming it. Picker results travel back by hand: the picker's result code and
 * intent are read from its shadow and passed to the caller's receiveResult.
 */
package com.android.quliuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.startup.DaoStartup;
import com.android.quliuliu.ui.TestActivity;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.main.PagerActivity;
import com.android.quliuliu.ui.releasenews.CarActivity;
import com.android.quliuliu.ui.search.CityActivity;
import com.android.quliuliu.ui.search.SearchActivity;
import com.android.quliuliu.ui.setting.AboutActivity;
import com.android.quliuliu.ui.setting.UpdatePassWordActivity;
import com.android.quliuliu.ui.startup.WelcomeActivity;
import com.android.quliuliu.ui.view.SwitchView;
import com.android.quliuliu.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First start, guide, TestActivity, city and car pickers, settings tab. */
public class StartTest extends AppTestBase {

	/**
	 * Advances the main looper's clock by ms, running everything posted with a delay inside that
	 * window.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Peeks rather than consumes, so repeated calls see the same intent; gives null when nothing
	 * was started.
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Nothing saved: after the delay the guide; once the guide is seen, the login screen. */
	@Test
	public void firstStartOpensGuideThenLogin() {
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class).setup().get();
		// Nothing starts by 2500 ms, but by 3100 ms the guide has opened and the splash has
		// finished, so the delay falls between the two.
		idleFor(2500);
		assertNull(started(pager));
		idleFor(600);
		assertEquals(WelcomeActivity.class.getName(), started(pager));
		assertTrue(pager.isFinishing());

		// Records the guide as seen; a new splash then goes to login after the same wait.
		Utils.setFirst(app());
		PagerActivity again = Robolectric.buildActivity(PagerActivity.class).setup().get();
		idleFor(3100);
		assertEquals(LoginActivity.class.getName(), started(again));
	}

	/** The delayed move happens only while the splash is in front. */
	@Test
	public void pausedSplashOpensNothing() {
		// Paused before the delay runs out, the splash starts nothing even at 3500 ms.
		ActivityController<PagerActivity> c = Robolectric.buildActivity(PagerActivity.class).setup();
		c.pause();
		idleFor(3500);
		assertNull(started(c.get()));
	}

	/** Three pages, "go" only on the last; it opens LoginActivity and is remembered. */
	@Test
	public void guideGoOnLastPageOpensLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last page without animation, and idling lets the pager lay out its page
		// views.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		int shownGo = 0;
		View go = null;
		// The pager holds several page views as children; exactly one of them may show go.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View g = pager.getChildAt(i).findViewById(R.id.go);
			if (g.getVisibility() == View.VISIBLE) {
				shownGo++;
				go = g;
			}
		}
		assertEquals(1, shownGo);
		// The guide is not yet recorded as seen; only pressing go records it.
		assertFalse(Utils.isFirst(app()));
		go.performClick();
		assertEquals(LoginActivity.class.getName(), started(welcome));
		assertTrue(welcome.isFinishing());
		assertTrue(Utils.isFirst(app()));
	}

	/** TestActivity lists its six rows in order. */
	@Test
	public void testActivityShowsSixRows() {
		// Each row is inflated fresh and compared by position, so both the order and the count of
		// the six rows are fixed.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.content_lv);
		String[] rows = { "个人信息", "车库", "好友管理", "已发布消息", "拼车信息", "消息" };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		}
	}

	/**
	 * SearchActivity is given all six start and end place extras before it is built.
	 */
	private static SearchActivity search() {
		Intent intent = new Intent().putExtra("startprovince", "").putExtra("startcity", "")
				.putExtra("startdistrict", "").putExtra("endprovince", "").putExtra("endcity", "")
				.putExtra("enddistrict", "");
		intent.setClass(app(), SearchActivity.class);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void pick(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * The picker must already be finishing with result code 100; its result intent is then handed
	 * to the search screen against the request intent.
	 */
	private static void giveBack(SearchActivity search, CityActivity city) {
		assertTrue(city.isFinishing());
		assertEquals(100, shadowOf(city).getResultCode());
		shadowOf(search).receiveResult(city.getIntent(), 100, shadowOf(city).getResultIntent());
	}

	/** Province, city and district picked in the list come back to the start field. */
	@Test
	public void cityPickerFillsSearchStart() {
		DaoStartup.closedb(); // the next query opens it again
		SearchActivity search = search();
		search.findViewById(R.id.start_input).performClick();
		CityActivity city = next(search, CityActivity.class);
		// The picker opens on its default choice in place_text, with three provinces listed.
		assertEquals("已选择：广东省/广州市/天河区", text(city, R.id.place_text));
		ListView list = (ListView) city.findViewById(R.id.placelist);
		assertEquals(3, list.getAdapter().getCount());
		// Each pick moves one level down. Row 1 of the provinces sets that province with its
		// default city and district, and the list then shows its cities, then their districts. The
		// third pick ends the picker with the full choice.
		pick(list, 1);
		assertEquals("已选择：浙江省/杭州市/西湖区", text(city, R.id.place_text));
		assertEquals("宁波市", list.getAdapter().getItem(1));
		pick(list, 1);
		assertEquals("江北区", list.getAdapter().getItem(1));
		pick(list, 1);
		Intent data = shadowOf(city).getResultIntent();
		assertEquals("浙江省", data.getStringExtra("province"));
		assertEquals("宁波市", data.getStringExtra("city"));
		assertEquals("江北区", data.getStringExtra("dis"));
		assertEquals(10, data.getIntExtra("dcode", 0));
		giveBack(search, city);
		assertEquals("浙江省/宁波市/江北区", text(search, R.id.start_input));
	}

	/** Ok returns the current choice, lower levels preselected; the tabs change no choice. */
	@Test
	public void cityOkReturnsCurrentChoice() {
		SearchActivity search = search();
		search.findViewById(R.id.start_input).performClick();
		CityActivity city = next(search, CityActivity.class);
		ListView list = (ListView) city.findViewById(R.id.placelist);
		// The city tab lists the current province's cities; picking 深圳市 also brings its district
		// 南山区 into the choice.
		city.findViewById(R.id.city_text).performClick();
		assertEquals("深圳市", list.getAdapter().getItem(1));
		pick(list, 1);
		assertEquals("已选择：广东省/深圳市/南山区", text(city, R.id.place_text));
		// Going back to the province tab lists the provinces again but keeps the choice, so ok
		// returns it unchanged.
		city.findViewById(R.id.pro_text).performClick();
		assertEquals(3, list.getAdapter().getCount());
		city.findViewById(R.id.ok).performClick();
		assertEquals(4, shadowOf(city).getResultIntent().getIntExtra("dcode", 0));
		giveBack(search, city);
		assertEquals("广东省/深圳市/南山区", text(search, R.id.start_input));
	}

	/** Brands and models from car.db; a model tap returns that Car with result 100. */
	@Test
	public void carPickerReturnsChosenCar() {
		CarActivity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Groups are brands; group 1 has three models, and its child 1 is the one picked below.
		assertEquals(3, adapter.getGroupCount());
		View group = adapter.getGroupView(1, false, null, list);
		assertEquals("丰田", ((TextView) group.findViewById(R.id.group_text)).getText().toString());
		assertEquals(3, adapter.getChildrenCount(1));
		View child = adapter.getChildView(1, 1, false, null, list);
		assertEquals("凯美瑞", ((TextView) child.findViewById(R.id.child_text)).getText().toString());
		assertEquals("5", ((TextView) child.findViewById(R.id.seat_num)).getText().toString());

		// Expanding group 1 is what makes flat position 3 land on its second model.
		list.expandGroup(1);
		// flat positions: 大众 0, 丰田 1, its models 2..4
		list.performItemClick(child, 3, 1);
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());
		Car car = (Car) shadowOf(activity).getResultIntent().getSerializableExtra("car");
		assertEquals("丰田", car.getBrand());
		assertEquals("凯美瑞", car.getModel());
		assertEquals(5, car.getSeat());
	}

	/**
	 * Signs in a unique user, opens MainActivity and runs its pending posts so the tabs are ready.
	 */
	private static MainActivity main() throws Exception {
		signIn("settings" + newMobile());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The switch hides and shows the carpool-line tab's location button, and is kept. */
	@Test
	public void switchHidesAndShowsLocationButton() throws Exception {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		View location = main.findViewById(R.id.location_image);
		SwitchView sw = (SwitchView) main.findViewById(R.id.location_switch);
		assertEquals(View.VISIBLE, location.getVisibility());
		assertTrue(sw.getStatus());

		// The switch is clicked while page 3 is current, and the location button's visibility is
		// read back on page 0.
		pager.setCurrentItem(3, false);
		sw.performClick();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, location.getVisibility());

		// A second MainActivity picks up the saved switch state, showing that the hidden button
		// and the off status persist.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, second.findViewById(R.id.location_image).getVisibility());
		assertFalse(((SwitchView) second.findViewById(R.id.location_switch)).getStatus());

		pager.setCurrentItem(3, false);
		sw.performClick();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, location.getVisibility());
	}

	/** "About" and "change password" open their screens; "exit user" logs out. */
	@Test
	public void settingsOpenScreensAndExitUser() throws Exception {
		MainActivity main = main();
		// Stores a user name and password so logout can be checked against them.
		Utils.setUserPreferences(main, "someone", "pw");
		main.findViewById(R.id.about).performClick();
		next(main, AboutActivity.class);
		main.findViewById(R.id.update_password).performClick();
		next(main, UpdatePassWordActivity.class);

		// exit opens a menu, whose exit_user opens a confirm dialog; cancel closes it and keeps
		// the stored password.
		main.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_user).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("pw", Utils.getPassWordPreference(main));

		main.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_user).performClick();
		// Confirming replaces the stored password with unknow but keeps the user name, then starts
		// LoginActivity and finishes the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("unknow", Utils.getPassWordPreference(main));
		assertEquals("someone", Utils.getUserNamePreference(main));
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}
}
