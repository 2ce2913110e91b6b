/*
 * End-to-end tests of carpool lines, search, the map picker, publishing and joining, all run
 * against the local BackendServer. Each test signs in a fresh user, publishes entries through
 * HttpPublicRequest and fakes the device location where the screen needs it. It then drives
 * activities with clicks, touch events and date dialogs, waiting on server replies through
 * waitFor. The private helpers at the bottom publish entries, set a GPS fix, start an activity
 * with networking cut off, pull a list to refresh, run the CityActivity round trip, set dates and
 * read texts. Entries are told apart by their spec texts, such as J1-5 or J3-a.
 */
package com.android.quliuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.android.quliuliu.data.http.imp.auto.save.HttpSaveRequest;
import com.android.quliuliu.data.http.imp.auto.save.bean.SaveBean;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.notice.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.HttpPublicRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.bean.PublicBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.ui.carpoolline.CarPoolLineInfoActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.mycarpool.ReleasedNewsActivity;
import com.android.quliuliu.ui.mycarpool.info.Notice;
import com.android.quliuliu.ui.search.CityActivity;
import com.android.quliuliu.ui.search.MapActivity;
import com.android.quliuliu.ui.search.SearchActivity;
import com.android.quliuliu.ui.search.SearchCarPoolActivity;
import com.android.quliuliu.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.util.List;
import java.util.function.Predicate;

/** Carpool lines, their map, search, map picker, publish and join. */
public class CarpoolTest extends AppTestBase {

	@Test
	public void linesNearTheDeviceRefreshLoadMoreAndRetryAfterAFailedReply() throws Exception {
		Person owner = signIn("吴中车主");
		// Twenty-one entries are one more than the page of twenty the first load shows, so the
		// oldest is left for "load more".
		for (int i = 1; i <= 21; i++) {
			publish(owner, "3-6-14", "江苏省苏州市吴中区", "J1-" + i, "2030-01-01 08:00");
		}
		// The fix must be set before MainActivity starts, because that is when the screen reads
		// it.
		locate(31.262, 120.632); // 吴中区
		// The first load runs with networking cut off and waits until the error layout shows.
		// failing restores the proxy before returning, so the retry click below reaches the
		// server.
		MainActivity main = failing(MainActivity.class, null,
				a -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
		assertEquals("服务器忙,请点击重试", text(main, R.id.error_text));
		ListView lines = (ListView) main.findViewById(R.id.listview);

		main.findViewById(R.id.error_layout).performClick();
		waitFor(() -> lines.getVisibility() == View.VISIBLE);
		// Rows come newest first: header at 0, J1-21 down to J1-2 at positions 1 to 20, and the
		// footer at 21.
		assertEquals(22, lines.getAdapter().getCount()); // header, the newest 20, footer
		assertEquals("J1-21", spec(lines, 1));
		assertEquals("J1-2", spec(lines, 20));

		publish(owner, "3-6-14", "江苏省苏州市吴中区", "J1-22", "2030-01-01 08:00");
		// After J1-22 is published, a refresh should put it at position 1. The newest twenty then
		// run from J1-22 down to J1-3.
		pull(lines);
		waitFor(() -> "J1-22".equals(spec(lines, 1)));

		lines.getAdapter().getView(22, null, lines).performClick(); // the footer, "加载更多"
		// After the refresh the page ends at J1-3, so the next page brings J1-2 and J1-1 to
		// positions 21 and 22. The count then exceeds 23 (header, 22 rows, footer).
		waitFor(() -> lines.getAdapter().getCount() > 23);
		assertEquals("J1-2", spec(lines, 21));
		assertEquals("J1-1", spec(lines, 22));
	}

	@Test
	public void lineStartAndEndIconsShowThePlaceOnTheMapAndBackHidesIt() throws Exception {
		Person owner = signIn("西湖车主");
		publish(owner, "2-3-7", "浙江省杭州市西湖区", "J2", "2030-02-01 09:00");
		locate(30.259, 120.130); // 西湖区
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lines = (ListView) main.findViewById(R.id.listview);
		// The count must exceed 2 (header plus footer) before row 1 can hold an entry.
		waitFor(() -> lines.getAdapter().getCount() > 2 && "J2".equals(spec(lines, 1)));
		MapView map = (MapView) main.findViewById(R.id.map);
		View row = lines.getAdapter().getView(1, null, lines);

		// Tapping the start icon shows the map centred on the start place, which here equals the
		// device fix.
		row.findViewById(R.id.start_image).performClick();
		waitFor(() -> map.getVisibility() == View.VISIBLE);
		assertAt(30.259, 120.130, map.getMap().getCameraPosition().target);

		row.findViewById(R.id.end).performClick(); // 玄武区
		// The wait compares the latitude exactly. The camera still targets the start until the end
		// place has been placed, and then it moves to the marker.
		waitFor(() -> map.getMap().getCameraPosition().target.latitude == 32.048);
		assertAt(32.048, 118.797, map.getMap().getMapScreenMarkers().get(0).getPosition());

		// The back key only hides the map. The activity stays open, so the map's visibility can
		// still be read.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, map.getVisibility());
	}

	@Test
	public void searchByPlacesAndDatesFindsEntriesOpensDetailOrShowsNoData() throws Exception {
		Person owner = signIn("江北车主");
		publish(owner, "2-4-10", "浙江省宁波市江北区", "J3-b", "2031-03-06 18:00");
		publish(owner, "2-4-10", "浙江省宁波市江北区", "J3-a", "2031-03-04 08:00");
		publish(owner, "2-4-10", "浙江省宁波市江北区", "J3-late", "2031-03-07 08:00");
		// This entry shares the start and dates but has a different end, so the search must leave
		// it out.
		call(new HttpPublicRequest(new PublicBean(owner.getId() + "", "2-4-10", "3-6-14", "浙江省宁波市江北区",
				"江苏省苏州市吴中区", "J3-other", "", "2031-03-05 08:00", "3", "10", "1"), KEEP));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("", text(search, R.id.start_input));
		assertEquals("", text(search, R.id.end_input));
		pick(search, R.id.start_input, 1, 1, 1);
		pick(search, R.id.end_input, 2, 0, 0);
		// DatePickerDialog months count from zero, so month 2 is March. The range is 2031-03-04 to
		// 2031-03-06 and excludes J3-late on 03-07.
		setDate(search, R.id.date_layout, 2031, 2, 4);
		setDate(search, R.id.enddate_layout, 2031, 2, 6);
		search.findViewById(R.id.search).performClick();

		SearchCarPoolActivity found = next(search, SearchCarPoolActivity.class);
		ListView list = (ListView) found.findViewById(R.id.poollist);
		// Four items means the header, J3-a, J3-b and the footer, listed by time from earliest.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 4);
		assertEquals("J3-a", spec(list, 1));
		assertEquals("J3-b", spec(list, 2));
		// Position 2 is J3-b. The detail activity must then show its spec and its 18:00 time.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		CarPoolLineInfoActivity detail = next(found, CarPoolLineInfoActivity.class);
		waitFor(() -> "J3-b".equals(text(detail, R.id.detail_start_spec)));
		assertEquals("2031-03-06 18:00", text(detail, R.id.detail_start_time));

		// The same SearchActivity is reused with a range that has no entries, and its next launch
		// is expected to show the noinfo view.
		setDate(search, R.id.date_layout, 2031, 2, 8);
		setDate(search, R.id.enddate_layout, 2031, 2, 9);
		search.findViewById(R.id.search).performClick();
		SearchCarPoolActivity none = next(search, SearchCarPoolActivity.class);
		waitFor(() -> none.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loadMoreAfterAFullLastPageKeepsTheRows() throws Exception {
		Person owner = signIn("罗湖车主");
		// Exactly twenty entries fill one page, so "load more" asks for a page that comes back
		// empty.
		for (int i = 1; i <= 20; i++) {
			publish(owner, "1-2-6", "广东省深圳市罗湖区", "J7-" + i, "2032-06-01 08:00");
		}
		Intent intent = new Intent(app(), SearchCarPoolActivity.class).putExtra("startprovince", "广东省")
				.putExtra("startcity", "深圳市").putExtra("startdistrict", "罗湖区").putExtra("endprovince", "江苏省")
				.putExtra("endcity", "南京市").putExtra("enddistrict", "玄武区").putExtra("starttime", "2032-06-01")
				.putExtra("endtime", "2032-06-01");
		SearchCarPoolActivity found = Robolectric.buildActivity(SearchCarPoolActivity.class, intent).setup().get();
		ListView list = (ListView) found.findViewById(R.id.poollist);
		// The search is started straight from an intent carrying the place and date extras, which
		// skips the picker screens.
		waitFor(() -> list.getAdapter().getCount() == 22); // header, 20 rows, footer
		list.getAdapter().getView(21, null, list).performClick(); // "加载更多": the next page is empty
		// While the request is pending, the footer shows its loading text. The check runs before
		// any idle, so the reply has not yet been handled.
		assertEquals("正在加载...", text(found, R.id.article_list_footer_text));
		// The loading dialog closing is the sign that the empty reply was handled. After that, the
		// rows, the footer and the hidden noinfo view must all be unchanged.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, found.findViewById(R.id.noinfo).getVisibility());
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("加载更多", text(found, R.id.article_list_footer_text));
	}

	@Test
	public void mapPickerPlacesBothMarkersAndReturnsBothPlaces() throws Exception {
		Intent intent = new Intent(app(), SearchActivity.class).putExtra("startprovince", "浙江省")
				.putExtra("startcity", "杭州市").putExtra("startdistrict", "上城区").putExtra("endprovince", "江苏省")
				.putExtra("endcity", "南京市").putExtra("enddistrict", "玄武区");
		// The extras preset both places, so the picker opens with a marker on each.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		search.findViewById(R.id.start_image).performClick();
		// The request intent is peeked here because next consumes it, and receiveResult needs it
		// to route the result back.
		Intent request = shadowOf(search).peekNextStartedActivity();
		MapActivity picker = next(search, MapActivity.class);
		AMap map = ((MapView) picker.findViewById(R.id.map)).getMap();
		// Markers are expected in order, start first and then end, each placed at its district's
		// coordinates.
		waitFor(() -> map.getMapScreenMarkers().size() == 2);
		Marker start = map.getMapScreenMarkers().get(0);
		Marker end = map.getMapScreenMarkers().get(1);
		assertAt(30.242, 120.169, start.getPosition());
		assertAt(32.048, 118.797, end.getPosition());
		assertTrue(start.isDraggable() && end.isDraggable());

		end.setPosition(new LatLng(32.066, 118.770)); // dragged to 鼓楼区
		// setPosition alone does not notify the activity, so the drag-end listener is called by
		// hand, as a finished drag would call it.
		map.getOnMarkerDragListener().onMarkerDragEnd(end);
		picker.findViewById(R.id.delete_ib).performClick();
		waitFor(() -> picker.isFinishing());
		// The picker's result is delivered by hand to SearchActivity, which should then show both
		// places, including the end taken from the dragged marker.
		assertEquals(500, shadowOf(picker).getResultCode());
		shadowOf(search).receiveResult(request, 500, shadowOf(picker).getResultIntent());
		assertEquals("浙江省/杭州市/上城区", text(search, R.id.start_input));
		assertEquals("江苏省/南京市/鼓楼区", text(search, R.id.end_input));
	}

	@Test
	public void publishFromTheSecondTabShowsInLinesAndPublishedListAndRefusesAnEmptyField() throws Exception {
		Person owner = signIn("福田车主");
		// The owner saves a car and then fetches the car list. The test waits below for
		// app().getBean() to be filled before using the publish tab.
		call(new HttpSaveRequest(new SaveBean("4", owner.getId() + "", "2020-01-01", "粤B12345"), KEEP));
		call(new com.android.quliuliu.data.http.imp.auto.getlists.HttpGetListsRequest(app(), owner.getId() + "", KEEP));
		locate(22.541, 114.055); // 福田区
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> app().getBean() != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Page 1 of the pager holds the publish form.
		pager.setCurrentItem(1, false);
		pick(main, R.id.start_place_tv, 0, 1, 1);
		pick(main, R.id.end_place_tv, 0, 0, 2);
		((TextView) main.findViewById(R.id.start_spec_et)).setText("J5-会展中心");
		((TextView) main.findViewById(R.id.share_fee_et)).setText("25");
		// The seat field is still empty, so publishing is refused with a toast and nothing is
		// sent.
		main.findViewById(R.id.publish_btn).performClick();
		assertEquals("请输入座位数", ShadowToast.getTextOfLatestToast());

		((TextView) main.findViewById(R.id.seat_num_et)).setText("3");
		main.findViewById(R.id.publish_btn).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		pager.setCurrentItem(0, false);
		ListView lines = (ListView) main.findViewById(R.id.listview);
		// The lines tab is refreshed so the new entry appears as its first row.
		pull(lines);
		waitFor(() -> lines.getAdapter().getCount() > 2 && "J5-会展中心".equals(spec(lines, 1)));

		// Page 2 shows the count badge for published entries. The owner is new, so that list must
		// hold exactly this one entry.
		pager.setCurrentItem(2, false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.released_news_num_tv).getVisibility());
		main.findViewById(R.id.released_news_ll).performClick();
		ReleasedNewsActivity mine = next(main, ReleasedNewsActivity.class);
		ListView published = (ListView) mine.findViewById(R.id.content_lv);
		waitFor(() -> published.getAdapter().getCount() == 1);
		View row = published.getAdapter().getView(0, null, published);
		assertEquals("广东省深圳市福田区", ((TextView) row.findViewById(R.id.from_tv)).getText().toString());
		assertEquals("广东省广州市海珠区", ((TextView) row.findViewById(R.id.to_tv)).getText().toString());
	}

	@Test
	public void anotherUserJoinsFromTheDetailAndASecondJoinIsRefused() throws Exception {
		Person owner = signIn("玄武车主");
		ResponseGetListsBean entry = publish(owner, "3-5-11", "江苏省南京市玄武区", "J6", "2031-05-01 07:30");
		// Signing in a second user replaces the current person, so the join below is made as this
		// passenger.
		signIn("乘客甲");
		Intent intent = new Intent(app(), CarPoolLineInfoActivity.class).putExtra("info", entry);
		ActivityController<CarPoolLineInfoActivity> turned = Robolectric.buildActivity(CarPoolLineInfoActivity.class, intent).setup();
		// The entry has two seats, so "2" remaining shows that the detail loaded.
		waitFor(() -> "2".equals(text(turned.get(), R.id.detail_remaining_num)));
		// recreate rebuilds the activity as after a configuration change. The content view must
		// still hold one child, not a second copy added again.
		CarPoolLineInfoActivity detail = turned.recreate().get(); // e.g. turned on its side
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.content)).getChildCount());
		waitFor(() -> "2".equals(text(detail, R.id.detail_remaining_num)));
		assertEquals("玄武车主", text(detail, R.id.detail_nickname));

		detail.findViewById(R.id.join_btn).performClick();
		// Joining lowers the remaining seats to 1, shows a toast, sets the new-join flag and
		// leaves a notice for the owner. The notice is read back as the first item of the owner's
		// list.
		waitFor(() -> "1".equals(text(detail, R.id.detail_remaining_num)));
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Utils.getNewJoin(detail));
		@SuppressWarnings("unchecked")
		List<Notice> notices = (List<Notice>) call(new HttpGetListsRequest(owner.getId() + "", KEEP)).getObject();
		assertEquals("乘客甲参加了您的拼车: 江苏省南京市玄武区-江苏省南京市玄武区", notices.get(0).getContent());

		// A second join by the same passenger is refused with a toast, and the seat count stays at
		// 1.
		detail.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "您已参加该拼车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail, R.id.detail_remaining_num));
	}

	/** Publishes an entry with 2 seats from the given place to 江苏省南京市玄武区 ("3-5-11"). */
	private static ResponseGetListsBean publish(Person owner, String start, String startplace, String spec,
			String time) throws Exception {
		// The fields go in as the owner id, start code, the fixed end "3-5-11", start place, end
		// place, spec, an empty field, time and seat count "2". The reply's object is the
		// published entry, which a test can pass on as the "info" extra.
		return (ResponseGetListsBean) call(new HttpPublicRequest(new PublicBean(owner.getId() + "", start, "3-5-11",
				startplace, "江苏省南京市玄武区", spec, "", time, "2", "10", "1"), KEEP)).getObject();
	}

	private static void locate(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The fix is stamped with the current time so that it is the newest known location.
		location.setTime(System.currentTimeMillis());
		shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Starts the activity with every connection sent to a closed port, so each request fails. */
	private static <T extends Activity> T failing(Class<T> type, Intent intent, Predicate<T> until) throws Exception {
		// Networking is cut before the activity is built, so its start-up requests fail. The
		// finally block restores the proxy even if the wait times out, so later tests still reach
		// the server.
		ProxySelector direct = cutOff();
		try {
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			waitFor(() -> until.test(activity));
			return activity;
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	/** Drags the list down in steps, far enough to refresh, and lets go. */
	private static void pull(ListView list) {
		// The finger goes down at y 10 and then moves in 50-pixel steps from 60 to 460, nine moves
		// in all. It lifts at 460, a 450-pixel drag that the test counts on to be enough to
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10, 460, 0));
	}

	/** Taps the view that opens CityActivity, picks the rows there and brings its result back. */
	private static void pick(Activity from, int viewId, int... rows) {
		from.findViewById(viewId).performClick();
		// The launch intent is peeked before next consumes it, because receiveResult needs it to
		// deliver the picker's result to the calling activity.
		Intent request = shadowOf(from).peekNextStartedActivity();
		CityActivity city = next(from, CityActivity.class);
		ListView places = (ListView) city.findViewById(R.id.placelist);
		// One row is tapped per level of the picker, in order, and each tap replaces the list with
		// the next level.
		for (int row : rows) {
			places.performItemClick(places.getAdapter().getView(row, null, places), row, row);
		}
		// The result code and intent are copied from CityActivity to the caller as if CityActivity
		// had finished.
		shadowOf(from).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	private static void setDate(Activity activity, int viewId, int year, int month, int day) {
		activity.findViewById(viewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so setDate(..., 2031, 2, 6) selects 2031-03-06.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the OK button posted, so the chosen date is shown before the next
		// step reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The start detail text shown in a carpool line row. */
	private static String spec(ListView list, int position) {
		// Passing null as the convertView builds a fresh row from the adapter's current data, so
		// the value read is always up to date.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.from_place)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertAt(double lat, double lng, LatLng point) {
		// A tolerance of 1e-9 asks in effect for the exact coordinates the app set.
		assertEquals(lat, point.latitude, 1e-9);
		assertEquals(lng, point.longitude, 1e-9);
	}
}
