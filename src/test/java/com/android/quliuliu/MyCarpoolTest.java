/*
 * Exercises the personal-centre screens under Robolectric: the profile tab, own and other users'
 * information pages, the garage, friends, the released and joined carpool lists, and identity and
 * car verification. Users are signed in or registered through the test base, and server data is
 * seeded with HttpReq calls. Activities are driven by clicks, and both the screens and the server
 * are checked again with the same request classes. Activity results are faked by capturing the
 * next started-for-result intent and feeding a reply through receiveResult, so pictures and cars
 * are chosen without a real gallery or car picker. Pictures are small PNGs served from content
 * URIs registered on the shadow content resolver.
 */
package com.android.quliuliu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.db.utils.DataBaseUtils;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.save.HttpSaveRequest;
import com.android.quliuliu.data.http.imp.auto.save.bean.SaveBean;
import com.android.quliuliu.data.http.imp.friend.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.friend.save.HttpFriendSaveRequest;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.image.HttpImageDown;
import com.android.quliuliu.data.http.imp.reserve.getpartilist.HttpGetPartiListRequest;
import com.android.quliuliu.data.http.imp.reserve.getpubliclists.HttpGetPublicListsRequest;
import com.android.quliuliu.data.http.imp.reserve.participate.HttpParticipateRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.HttpPublicRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.bean.PublicBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.detail.HttpUserDetailRequest;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.mycarpool.*;
import com.android.quliuliu.ui.mycarpool.message.SessionDetailActivity;
import com.android.quliuliu.ui.releasenews.CarActivity;
import com.android.quliuliu.ui.userAuthentication.*;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ProxySelector;
import java.util.List;

public class MyCarpoolTest extends AppTestBase {

	/**
	 * With rank 1000 the level text must read 拖拉机. The new-release flag, set before the main
	 * screen opens, makes the badge visible. Clicking the row hides the badge, clears the stored
	 * flag and opens the released list with type release.
	 */
	@Test
	public void profileTabShowsUserAndLevelAndRowClearsBadge() throws Exception {
		Person me = signIn("档案");
		// Changed on the returned Person before MainActivity opens; the level assertion below
		// depends on this value.
		me.setRank(1000);
		Utils.setNewRelease(app(), true);
		MainActivity main = open(MainActivity.class, null);
		shadowOf(getMainLooper()).idle();
		assertEquals("档案", text(main, R.id.user_name_tv));
		assertEquals("拖拉机", text(main, R.id.level_tv));
		View badge = main.findViewById(R.id.released_news_num_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.findViewById(R.id.released_news_ll).performClick();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertFalse(Utils.getNewRe(app()));
		assertEquals("release", started(main, ReleasedNewsActivity.class).getStringExtra("type"));
	}

	/**
	 * Own page: it shows the user's mobile, a picked picture becomes the main screen's icon and is
	 * uploaded, and the verification row opens the verification home screen.
	 */
	@Test
	public void ownPageChangesPictureAndOpensVerification() throws Exception {
		Person me = signIn("头像");
		MainActivity main = open(MainActivity.class, null);
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.person_info).performClick();
		PersonalInformationActivity page = next(main, PersonalInformationActivity.class);
		assertEquals(me.getMobile(), text(page, R.id.mobile_tv));
		// The picked PNG is 37x23, so the wait below recognises it on the main screen by its width
		// of 37.
		pick(page, R.id.head_iv, picture(page));
		ImageView icon = (ImageView) main.findViewById(R.id.user_icon_iv);
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 37);
		// Fetching the user's image from the server must answer code 0, so the upload went
		// through.
		assertEquals(0, call(new HttpImageDown(me.getId() + "", KEEP)).getCode());
		page.findViewById(R.id.authentication_layout).performClick();
		next(page, UserAuthenticationHomeActivity.class);
	}

	/**
	 * On another user's page the message button stays hidden until adding the friend succeeds. The
	 * friends list then holds that user, a fresh page shows the message button at once, and the
	 * button opens the chat with friendId set.
	 */
	@Test
	public void otherUsersPageAddsFriendThenOffersMessage() throws Exception {
		Person other = register(newMobile(), "secret", "路人甲");
		signIn("加友");
		PersonalInformationActivity page = userPage(other.getId());
		waitFor(() -> "路人甲".equals(text(page, R.id.nickname_tv)));
		View add = page.findViewById(R.id.add_friend_btn);
		View message = page.findViewById(R.id.message_btn);
		assertEquals(View.GONE, message.getVisibility());
		add.performClick();
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		ListView list = list(open(FriendsActivity.class, null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("路人甲", row(list, 0, R.id.username_tv));

		PersonalInformationActivity again = userPage(other.getId());
		assertEquals(View.VISIBLE, again.findViewById(R.id.message_btn).getVisibility());
		again.findViewById(R.id.message_btn).performClick();
		assertEquals(other.getId(), started(again, SessionDetailActivity.class).getIntExtra("friendId", 0));
	}

	/**
	 * Full garage round trip: add a car with a picked model and plate, change model and plate,
	 * change the plate alone, then delete. The garage is paused and resumed before its list is
	 * read again.
	 */
	@Test
	public void garageAddsChangesAndDeletesACar() throws Exception {
		signIn("车主");
		ActivityController<GarageActivity> gc = Robolectric.buildActivity(GarageActivity.class).setup();
		GarageActivity garage = gc.get();
		ListView list = list(garage);
		assertEquals(0, cars(list));
		// The last adapter position is the add row, present even with no cars; cars() counts only
		// the wrapped adapter, so that row is never counted.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		GarageAddActivity add = next(garage, GarageAddActivity.class);
		// Car id 4 from DataBaseUtils comes back from the faked car picker. With the plate still
		// empty, save must refuse with the plate-format toast and keep the screen open.
		pickCar(add, R.id.brand_et, 4);
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("车牌号格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.car_num_et, "粤A12345");
		add.findViewById(R.id.save_btn).performClick();
		waitFor(add::isFinishing);
		gc.pause().resume();
		assertEquals(1, cars(list));
		// The type text only has to end with the model name, so just the suffix is compared.
		assertTrue(row(list, 0, R.id.type_tv).endsWith("卡罗拉"));
		assertEquals("粤A12345", row(list, 0, R.id.car_num_tv));

		GarageDetailActivity detail = openCar(garage, list);
		pickCar(detail, R.id.type_et, 7);
		type(detail, R.id.car_num_et, "粤B54321");
		detail.findViewById(R.id.save_btn).performClick();
		waitFor(detail::isFinishing);
		gc.pause().resume();
		assertEquals(1, cars(list));
		assertTrue(row(list, 0, R.id.type_tv).endsWith("雅阁"));
		assertEquals("粤B54321", row(list, 0, R.id.car_num_tv));

		// A plate-only change is checked on the server rather than on screen: the model chosen in
		// the previous step must survive and the plate must be the new one.
		GarageDetailActivity plate = openCar(garage, list);
		type(plate, R.id.car_num_et, "粤B00001");
		plate.findViewById(R.id.save_btn).performClick();
		waitFor(plate::isFinishing);
		List<CarListBean> held = (List<CarListBean>) call(new com.android.quliuliu.data.http.imp.auto.getlists
				.HttpGetListsRequest(app(), app().getPerson().getId() + "", KEEP)).getObject();
		assertEquals("雅阁", held.get(0).getCar().getModel());
		assertEquals("粤B00001", held.get(0).getPlateNumber());
		gc.pause().resume();

		// Deleting from the detail screen must empty both the list and the server's car list.
		GarageDetailActivity delete = openCar(garage, list);
		delete.findViewById(R.id.delete_ib).performClick();
		waitFor(delete::isFinishing);
		gc.pause().resume();
		assertEquals(0, cars(list));
		assertEquals(0, size(new com.android.quliuliu.data.http.imp.auto.getlists.HttpGetListsRequest(app(),
				app().getPerson().getId() + "", KEEP)));
	}

	/**
	 * The garage must list a car that exists only on the server, saved before a real login through
	 * LoginActivity.
	 */
	@Test
	public void garageShowsServerCarsAfterSignIn() throws Exception {
		String mobile = newMobile();
		int id = register(mobile, "secret", "换机").getId();
		call(new HttpSaveRequest(new SaveBean("2", id + "", "2020-1-2", "浙A8888"), KEEP));
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.username_et, mobile);
		type(login, R.id.password_et, "secret");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(login::isFinishing);
		ListView list = list(open(GarageActivity.class, null));
		assertEquals(1, cars(list));
		assertTrue(row(list, 0, R.id.type_tv).endsWith("帕萨特"));
		assertEquals("浙A8888", row(list, 0, R.id.car_num_tv));
	}

	@Test
	public void friendsSearchOpenAndDeleteStaysGone() throws Exception {
		// The nickname prefix comes from the tail of a fresh mobile number from index 7, so users
		// left by other tests do not match the search.
		String nick = "搜友" + newMobile().substring(7);
		Person friend = register(newMobile(), "secret", nick + "甲");
		Person stranger = register(newMobile(), "secret", nick + "乙");
		Person me = signIn("找友");
		FriendListBean bean = (FriendListBean) call(new HttpFriendSaveRequest(me.getId() + "",
				friend.getId() + "", KEEP)).getObject();
		// Stored locally as well as on the server; the list opens with it as its single entry.
		DBManager.getInstance(app()).inserterFriend(bean);
		ActivityController<FriendsActivity> fc = Robolectric.buildActivity(FriendsActivity.class).setup();
		FriendsActivity friends = fc.get();
		ListView list = list(friends);
		assertEquals(1, list.getAdapter().getCount());

		friends.findViewById(R.id.search_ib).performClick();
		type(friends, R.id.driving_port, nick);
		friends.findViewById(R.id.start_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Search results come in no fixed order, so the unsaved user's row is found by its
		// nickname suffix.
		int pos = row(list, 0, R.id.username_tv).endsWith("乙") ? 0 : 1;
		Bitmap face = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		CacheBitmap.getInstance().saveBmpToSd(friend.getId() + "", face);
		View recycled = list.getAdapter().getView(1 - pos, null, list);
		assertSame(face, avatar(recycled));
		// Rebinding the friend's recycled view for the other user must replace the cached 3x3
		// bitmap.
		list.getAdapter().getView(pos, recycled, list); // the stranger's avatar is not cached
		assertNotSame(face, avatar(recycled));
		click(list, pos);
		Intent open = started(friends, PersonalInformationActivity.class);
		assertEquals(stranger.getId(), open.getIntExtra("id", 0));
		assertEquals(nick + "乙", open.getStringExtra("nickname"));

		// After a pause and resume the list holds only the saved friend again, not the search
		// results.
		fc.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		// The long-click listener must report the press as handled; unlike the conversation
		// delete, no dialog is confirmed before the row goes.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
		waitFor(() -> list.getAdapter().getCount() == 0);
		fc.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, size(new HttpGetListsRequest(app(), me.getId() + "", KEEP)));
	}

	/**
	 * Released and joined lists: the user's own entry appears under release and is deleted there.
	 * Offline, an intent with no type shows the joined list's title and an error layout, and
	 * tapping it once back online loads the list. Under join, a row opens the carpool detail and
	 * its participation can be deleted.
	 */
	@Test
	public void myListsShowDeleteAndOpenEntries() throws Exception {
		Person owner = register(newMobile(), "secret", "车主乙");
		ResponseGetListsBean theirs = publish(owner, "1-2-4", "广东省深圳市南山区");
		Person me = signIn("我的拼车");
		publish(me, "2-3-7", "浙江省杭州市西湖区");
		call(new HttpParticipateRequest(theirs.getId() + "", me.getId() + "", KEEP));

		ListView released = list(openList("release"));
		waitFor(() -> released.getAdapter().getCount() == 1);
		assertEquals("浙江省杭州市西湖区", row(released, 0, R.id.from_tv));
		deleteFirstRow(released);
		assertEquals(0, size(new HttpGetPublicListsRequest(me.getId() + "", KEEP)));

		// The active network is saved and cleared so the next screen starts offline, then restored
		// just before the retry tap.
		ConnectivityManager network = app().getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		ReleasedNewsActivity retry = open(ReleasedNewsActivity.class, new Intent()); // no type: the joined list
		assertEquals("拼车信息", text(retry, R.id.carpool_text));
		assertEquals(View.VISIBLE, retry.findViewById(R.id.error_layout).getVisibility());
		shadowOf(network).setActiveNetworkInfo(online);
		retry.findViewById(R.id.error_layout).performClick();
		waitFor(() -> list(retry).getVisibility() == View.VISIBLE);
		assertEquals(1, list(retry).getAdapter().getCount());
		assertEquals(View.GONE, retry.findViewById(R.id.error_layout).getVisibility());

		ReleasedNewsActivity joinedPage = openList("join");
		ListView joined = list(joinedPage);
		waitFor(() -> joined.getAdapter().getCount() == 1);
		assertEquals("广东省深圳市南山区", row(joined, 0, R.id.from_tv));
		click(joined, 0);
		CarPoolInfoActivity info = next(joinedPage, CarPoolInfoActivity.class);
		waitFor(() -> "车主乙".equals(text(info, R.id.detail_nickname)));
		deleteFirstRow(joined);
		assertEquals(0, size(new HttpGetPartiListRequest(me.getId() + "", KEEP)));
	}

	/**
	 * Both pictures plus complete must mark the user verified locally and on the server, and cache
	 * the right-hand image. On the car form, a picker result delivered to a recreated activity is
	 * still accepted, but with one picture complete is refused. With the network cut, the
	 * server-busy toast keeps the form open.
	 */
	@Test
	public void verificationUploadsBothPicturesAndRefusesOne() throws Exception {
		Person me = signIn("认证");
		UserAuthenticationHomeActivity home = open(UserAuthenticationHomeActivity.class, null);
		home.findViewById(R.id.user_authentication).performClick();
		UserAuthenticationActivity user = next(home, UserAuthenticationActivity.class);
		compressed(user, R.id.upload_image_left);
		compressed(user, R.id.upload_image_right);
		user.findViewById(R.id.complete).performClick();
		waitFor(user::isFinishing);
		assertEquals(1, app().getPerson().getUserAuthentication());
		assertEquals(1, detail(me).getUserAuthentication());
		assertNotNull(CacheBitmap.getInstance().getBitmap("right_user_authentication"));

		home.findViewById(R.id.car_authentication).performClick();
		ActivityController<UserAuthenticationActivity> turned = Robolectric.buildActivity(UserAuthenticationActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		turned.get().findViewById(R.id.upload_image_left).performClick();
		// The gallery request is taken from the first instance, and the result is then delivered
		// to the recreated one.
		Intent gallery = shadowOf(turned.get()).getNextStartedActivityForResult().intent;
		UserAuthenticationActivity car = turned.recreate().get(); // e.g. turned on its side in the gallery
		shadowOf(car).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(car)));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		car.findViewById(R.id.complete).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(car.isFinishing());
		assertEquals(0, detail(me).getCarAuthentication());

		compressed(car, R.id.upload_image_right);
		// cutOff returns the ProxySelector in place before it; the finally puts it back so later
		// tests reach the server again.
		ProxySelector direct = cutOff();
		try {
			car.findViewById(R.id.complete).performClick();
			waitFor(() -> "服务器忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertFalse(car.isFinishing());
		// The failed upload leaves the local car verification at 0.
		assertEquals(0, app().getPerson().getCarAuthentication());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter, and only the wrapped adapter's count is the
	 * number of cars, without the add row.
	 */
	private static int cars(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Encodes a fresh 37x23 PNG and serves it from a content URI made unique by a new mobile
	 * number. The supplier opens a new stream each time, so the picture can be read more than
	 * once.
	 */
	private static Uri picture(Activity activity) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		byte[] png = out.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/" + newMobile());
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		return uri;
	}

	/**
	 * The clicked view must start an ACTION_PICK request, which is answered with RESULT_OK and the
	 * picture's URI.
	 */
	private static void pick(Activity activity, int viewId, Uri uri) {
		assertEquals(Intent.ACTION_PICK, answer(activity, viewId, Activity.RESULT_OK, new Intent().setData(uri)).getAction());
	}

	/**
	 * Picking on the verification screen shows a dialog; waiting until it is no longer showing
	 * means the screen is done with the picture.
	 */
	private static void compressed(UserAuthenticationActivity activity, int viewId) throws Exception {
		pick(activity, viewId, picture(activity));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Car fields are answered with result code 100 and the Car for autoId under the car extra; the
	 * request must target CarActivity.
	 */
	private static void pickCar(Activity activity, int viewId, int autoId) {
		Intent request = answer(activity, viewId, 100, new Intent().putExtra("car", DataBaseUtils.quaryCar(autoId)));
		assertEquals(CarActivity.class.getName(), request.getComponent().getClassName());
	}

	/**
	 * Clicks, captures the started-for-result intent and replies to it, returning the request so
	 * callers can check its action or target. If the click started nothing for a result, this
	 * fails with a null pointer.
	 */
	private static Intent answer(Activity activity, int viewId, int resultCode, Intent data) {
		activity.findViewById(viewId).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, resultCode, data);
		return request;
	}

	private static GarageDetailActivity openCar(GarageActivity garage, ListView list) {
		click(list, 0);
		return next(garage, GarageDetailActivity.class);
	}

	private static void click(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static int size(HttpReq req) throws Exception {
		return ((List<?>) call(req).getObject()).size();
	}

	private static PersonalInformationActivity userPage(int id) {
		return open(PersonalInformationActivity.class, new Intent().putExtra("id", id));
	}

	private static Person detail(Person person) throws Exception {
		return (Person) call(new HttpUserDetailRequest(person.getId() + "", KEEP)).getObject();
	}

	/**
	 * Publishes a carpool in which only the owner, start code and first place vary; every other
	 * PublicBean field is fixed.
	 */
	private static ResponseGetListsBean publish(Person owner, String start, String place) throws Exception {
		return (ResponseGetListsBean) call(new HttpPublicRequest(new PublicBean(owner.getId() + "", start, "1-1-2",
				place, "广东省广州市越秀区", "", "", "2030-01-02 08:00", "3", "20", "1"), KEEP)).getObject();
	}

	private static ReleasedNewsActivity openList(String type) {
		return open(ReleasedNewsActivity.class, new Intent().putExtra("type", type));
	}

	/**
	 * A null intent leaves Robolectric to build its default intent; a given intent gets its
	 * component set to the activity class first.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent == null ? null : intent.setClass(app(), type)).setup().get();
	}

	/**
	 * Consumes the next started intent and requires it to target the expected class; if nothing
	 * was started, this fails with a null pointer rather than an assertion.
	 */
	private static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.content_lv);
	}

	/**
	 * In these lists, delete is reached through the row's released_time_tv view and then the
	 * dialog's ok; the success toast must match the screen's text exactly, including the 刪
	 * character.
	 */
	private static void deleteFirstRow(ListView list) throws Exception {
		list.getAdapter().getView(0, null, list).findViewById(R.id.released_time_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("刪除成功", ShadowToast.getTextOfLatestToast());
	}
}
