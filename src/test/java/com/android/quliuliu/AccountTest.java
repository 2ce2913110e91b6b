/*
 * Tests the account screens against a live server with Robolectric: login, auto sign-in from
 * PagerActivity, registration, password recovery and password change, plus how the request layer
 * handles failed and cancelled requests. Most tests drive activities by typing into fields and
 * clicking buttons, then wait for the toast or started activity that shows a server reply was
 * handled. Each uses a fresh mobile number from newMobile so accounts never clash. Results are
 * checked in the app's Person, the saved preferences, the local database and direct login calls.
 */
package com.android.quliuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpConfig;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.auto.save.HttpSaveRequest;
import com.android.quliuliu.data.http.imp.auto.save.bean.SaveBean;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.friend.save.HttpFriendSaveRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.login.HttpLoginRequest;
import com.android.quliuliu.data.http.imp.user.login.bean.LoginBean;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.main.PagerActivity;
import com.android.quliuliu.ui.register.CompleteRegisterActivity;
import com.android.quliuliu.ui.register.FindBackActivity;
import com.android.quliuliu.ui.register.RegisterActivity;
import com.android.quliuliu.ui.setting.UpdatePassWordActivity;
import com.android.quliuliu.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the given toast, so a server reply has been handled. */
	private static void waitToast(final String text) throws Exception {
		// Polls because the reply arrives on another thread; text comparing first keeps it safe
		// when no toast has been shown yet.
		waitFor(() -> text.equals(toast()));
	}

	private static Intent waitStarted(final Activity a) throws Exception {
		// Peeks first so the wait does not use up the intent, then takes it so the next check
		// starts fresh.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertStarts(Intent intent, Class<?> cls) {
		// Compares class names from the intent's component, so the intent must be explicit.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	private static ResponseData login(String mobile, String plain) throws Exception {
		return call(new HttpLoginRequest(new LoginBean(mobile, plain), KEEP));
	}

	private static LoginActivity loginWith(String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.username_et, name);
		type(a, R.id.password_et, password);
		click(a, R.id.login_login_btn);
		return a;
	}

	@Test
	public void loginRefusesLocallyAndSendsNothing() throws Exception {
		// The expected texts are compared exactly, extra spaces included.
		String[][] cases = { { "", "secret", "用户名不能 为空" }, { "12345", "secret", "用户名为非手机号码" },
				{ newMobile(), "", "密码不能为空  " } };
		for (String[] c : cases) {
			LoginActivity a = loginWith(c[0], c[1]);
			// Runs the main-thread work posted by the click before the toast is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], toast());
			// No dialog and no started activity mean the check failed before any request was sent.
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// The name is still the default, so a refused login saved nothing.
		assertEquals("unknow", Utils.getUserNamePreference(app()));
	}

	@Test
	public void loginStoresFriendsAndCarsAndOpensMain() throws Exception {
		String mobile = newMobile();
		Person me = register(mobile, "secret", "登录甲");
		Person friend = register(newMobile(), "x", "登录乙");
		call(new HttpFriendSaveRequest(me.getId() + "", friend.getId() + "", KEEP));
		// substring(6) makes the plate unique per run: for an 11-digit mobile it is the last five
		// digits.
		call(new HttpSaveRequest(new SaveBean("4", me.getId() + "", "2020-01-01", "粤A" + mobile.substring(6)), KEEP));

		LoginActivity a = loginWith(mobile, "secret");
		assertStarts(waitStarted(a), MainActivity.class);
		// The login screen finishes, so going back from Main does not return to it.
		assertTrue(a.isFinishing());
		assertEquals(me.getId(), app().getPerson().getId());
		assertEquals("secret", Utils.getPassWordPreference(app()));
		// Friends and cars from the login reply must be in the local database under the user's id.
		List<FriendListBean> friends = DBManager.getInstance(app()).quaryFriendList(me.getId());
		assertEquals(1, friends.size());
		assertEquals(friend.getId(), friends.get(0).getFriendId());
		assertEquals("登录乙", friends.get(0).getNikename());
		List<CarListBean> cars = DBManager.getInstance(app()).quaryCarList(me.getId());
		assertEquals(1, cars.size());
		assertEquals("粤A" + mobile.substring(6), cars.get(0).getPlateNumber());
		assertEquals("丰田", cars.get(0).getCar().getBrand());
		assertEquals("卡罗拉", cars.get(0).getCar().getModel());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndClearsCredentials() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret", "错密");
		Utils.setUserPreferences(app(), mobile, "secret");
		LoginActivity a = loginWith(mobile, "wrong");
		waitToast("用户名或密码错误");
		// Empty strings, not the default, show that the failed login wrote blanks over the saved
		// credentials.
		assertEquals("", Utils.getUserNamePreference(app()));
		assertEquals("", Utils.getPassWordPreference(app()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(app().getPerson());
	}

	@Test
	public void pagerWithSavedCredentialsSignsIn() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret", "自动");
		Utils.setUserPreferences(app(), mobile, "secret");
		PagerActivity a = Robolectric.buildActivity(PagerActivity.class).setup().get();
		assertStarts(waitStarted(a), MainActivity.class);
		assertEquals(mobile, app().getPerson().getMobile());
	}

	@Test
	public void pagerWithRejectedPasswordMovesOnToLogin() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret", "自动错");
		Utils.setUserPreferences(app(), mobile, "old");
		// The guide is marked as seen so the pager goes straight to its auto sign-in with the
		// saved password.
		Utils.setFirst(app());
		PagerActivity a = Robolectric.buildActivity(PagerActivity.class).setup().get();
		waitToast("用户名或密码错误");
		// Moves the main-looper clock 200 ms on so the step that opens the login screen after the
		// toast can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertStarts(shadowOf(a).getNextStartedActivity(), LoginActivity.class);
		assertTrue(a.isFinishing());
		assertNull(app().getPerson());
	}

	@Test
	public void registerChecksItsInput() throws Exception {
		// The second case is too short for an 11-digit number; the third fails only on the
		// mismatched repeat.
		String[][] cases = { { "", "a", "a", "用户名为空" }, { "1381234", "a", "a", "用户名为非手机号码" },
				{ newMobile(), "abc", "abd", "两次输入密码不一致，请重新输入" } };
		for (String[] c : cases) {
			RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			type(a, R.id.username_et, c[0]);
			type(a, R.id.password_et, c[1]);
			type(a, R.id.password_again_et, c[2]);
			click(a, R.id.register_btn);
			assertEquals(c[3], toast());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void signUpRegistersClosesThePathAndOpensMain() throws Exception {
		String mobile = newMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register_text);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.username_et, mobile);
		type(reg, R.id.password_et, "pw123");
		type(reg, R.id.password_again_et, "pw123");
		click(reg, R.id.register_btn);
		// Each step opens the next activity, so the whole chain is driven from the login screen
		// with no intents built by hand.
		CompleteRegisterActivity done = next(reg, CompleteRegisterActivity.class);
		type(done, R.id.nickname_et, "新人");
		((RadioButton) done.findViewById(R.id.sex_female_rb)).setChecked(true);
		type(done, R.id.email_et, mobile + "@mail.example");
		click(done, R.id.complete_register_btn);

		assertStarts(waitStarted(done), MainActivity.class);
		// All three screens must have finished, so back from Main leaves the app rather than
		// returning into sign-up.
		assertTrue(login.isFinishing());
		assertTrue(reg.isFinishing());
		assertTrue(done.isFinishing());
		Person p = app().getPerson();
		assertEquals(mobile, p.getMobile());
		assertEquals("新人", p.getNickname());
		// The female radio button is expected to be stored as sexual value 1.
		assertEquals(1, p.getSexual());
		assertEquals(mobile, Utils.getUserNamePreference(app()));
		assertEquals("pw123", Utils.getPassWordPreference(app()));
		// Code 0 from a direct login proves the server kept the account with the typed password.
		assertEquals(0, login(mobile, "pw123").getCode());
	}

	@Test
	public void registeringATakenNumberShowsServerMessage() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret", "先来");
		// The name and word extras carry the mobile and password into this activity, skipping
		// RegisterActivity.
		Intent intent = new Intent(app(), CompleteRegisterActivity.class).putExtra("name", mobile).putExtra("word", "x");
		CompleteRegisterActivity a = Robolectric.buildActivity(CompleteRegisterActivity.class, intent).setup().get();
		type(a, R.id.nickname_et, "后到");
		type(a, R.id.email_et, "late@mail.example");
		click(a, R.id.complete_register_btn);
		waitToast("该手机号已注册");
		// The activity stays open on the server's refusal, so the user can change the data.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(app().getPerson());
	}

	@Test
	public void findBackResetsOnlyARegisteredEmail() throws Exception {
		String mobile = newMobile();
		register(mobile, "secret", "忘了");
		FindBackActivity a = Robolectric.buildActivity(FindBackActivity.class).setup().get();
		click(a, R.id.findbak_button);
		assertEquals("邮箱为空", toast());
		assertNull(ShadowDialog.getLatestDialog());

		type(a, R.id.email, "nobody" + mobile + "@example.com");
		click(a, R.id.findbak_button);
		waitToast("邮箱未注册");
		// The unknown email must leave the real account's password as it was.
		assertEquals(0, login(mobile, "secret").getCode());

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Standard output is captured because the new password is read from a line printed there;
		// the finally restores it even if the wait fails.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			type(a, R.id.email, mobile + "@example.com");
			click(a, R.id.findbak_button);
			waitToast("重置成功");
		} finally {
			System.setOut(out);
		}
		// The progress dialog shown during the request must be dismissed once the reply is
		// handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Matcher m = Pattern.compile("reset password for " + mobile + "@example.com: (\\d+)").matcher(console.toString("UTF-8"));
		assertTrue(m.find());
		// Code 1 for the old password and 0 for the printed one prove the reset changed it.
		assertEquals(1, login(mobile, "secret").getCode());
		assertEquals(0, login(mobile, m.group(1)).getCode());
	}

	@Test
	public void updatePasswordChecksItsInput() throws Exception {
		UpdatePassWordActivity a = Robolectric.buildActivity(UpdatePassWordActivity.class).setup().get();
		click(a, R.id.submit);
		// With no signed-in person, the check stops before the fields are read.
		assertEquals("用户没有登录", toast());
		signIn("改密查");
		String[][] cases = { { "", "n1", "n1", "旧密码为空" }, { "secret", "", "", "新密码为空" },
				{ "secret", "n1", "n2", "两次新密码输入不一致" } };
		for (String[] c : cases) {
			type(a, R.id.p1, c[0]);
			type(a, R.id.p2, c[1]);
			type(a, R.id.p3, c[2]);
			click(a, R.id.submit);
			assertEquals(c[3], toast());
		}
		// No dialog means none of the refused inputs led to a request.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void updatePasswordSavesItAndTheNextSignInNeedsIt() throws Exception {
		Person p = signIn("改密");
		// The old password is checked against this saved value without a request, as the missing
		// dialog after the wrong guess shows.
		Utils.setUserPreferences(app(), p.getMobile(), "secret");
		UpdatePassWordActivity a = Robolectric.buildActivity(UpdatePassWordActivity.class).setup().get();
		type(a, R.id.p1, "guess");
		type(a, R.id.p2, "fresh1");
		type(a, R.id.p3, "fresh1");
		click(a, R.id.submit);
		assertEquals("旧密码错误", toast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
		type(a, R.id.p1, "secret");
		click(a, R.id.submit);
		waitToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals("fresh1", Utils.getPassWordPreference(app()));
		// The server must refuse the old password once the change is saved.
		assertEquals("用户名或密码错误", login(p.getMobile(), "secret").getMessage());

		// Clearing the person makes the pager sign in again, this time with the new saved
		// password.
		app().setPerson(null);
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class).setup().get();
		assertStarts(waitStarted(pager), MainActivity.class);
		assertEquals(p.getId(), app().getPerson().getId());
	}

	/** A request of the app's request layer aimed at any URL. */
	static class Probe extends HttpReq {
		/**
		 * volatile because run sets it on the request's thread while the test thread polls it.
		 */
		volatile boolean ran;

		Probe(String url, HttpCallback callback) {
			super(callback);
			// Sets the url field inherited from HttpReq, so run requests this address instead of a
			// real endpoint.
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			// Set only after super.run returns, so a true value means the reply has been handled
			// and any callback already posted.
			ran = true;
		}
	}

	// request layer: no reply or a non-200 reply gives code 1 without message, on the main thread
	@Test
	public void unreachableServerOrNon200GivesCode1AndTheBusyPath() throws Exception {
		// Binding port 0 gets a free local port; closing it straight after leaves nothing
		// listening there, so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String dead = "http://127.0.0.1:" + closed.getLocalPort() + "/user/login";
		closed.close();
		final boolean[] onMain = { false };
		HttpCallback cb = new HttpCallback() {
			@Override
			public void onResult(Object result) {
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				RESULT[0] = (ResponseData) result;
			}
		};
		// The second URL reaches the real server but a path it does not serve, to get a non-200
		// reply.
		for (String url : new String[] { dead, HttpConfig.BASE_URL + "/no/such/path" }) {
			onMain[0] = false;
			ResponseData r = call(new Probe(url, cb));
			assertEquals(url, 1, r.getCode());
			assertNull(url, r.getMessage());
			assertNull(url, r.getObject());
			assertTrue(url, onMain[0]);
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Hands the failed reply to the login screen directly to check the toast it shows on
			// code 1.
			a.onResult(r);
			assertEquals("服务器忙，请稍后重试", toast());
		}
	}

	// request layer: a cancelled request never calls back, whether cancelled before it ran or with its reply pending
	@Test
	public void cancelledRequestNeverCallsBack() throws Exception {
		final int[] calls = { 0 };
		HttpCallback cb = new HttpCallback() {
			@Override
			public void onResult(Object result) {
				calls[0]++;
			}
		};
		Probe pending = new Probe(HttpConfig.USER_LOGIN_URL, cb);
		HttpService.getInstance().addImmediateReq(pending);
		// One 10-second deadline covers both polling loops.
		long end = System.currentTimeMillis() + 10000;
		while (!pending.ran) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Cancelling after run has finished tests a reply that is already posted to the main
		// thread but not yet delivered.
		HttpService.getInstance().cancelReq(pending);
		assertTrue(pending.isCancelled());

		Probe early = new Probe(HttpConfig.USER_LOGIN_URL, cb);
		// Cancelling before the request is queued; it still runs, as the ran loop waits for, but
		// must not call back.
		HttpService.getInstance().cancelReq(early);
		HttpService.getInstance().addImmediateReq(early);
		while (!early.ran) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Runs every callback posted to the main thread so a stray one would be counted before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, calls[0]);
	}
}
