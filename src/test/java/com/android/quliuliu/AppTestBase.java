package com.android.quliuliu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.register.HttpRegisterRequest;
import com.android.quliuliu.data.http.imp.user.register.bean.RegisterBean;
import com.android.quliuliu.startup.CarApplication;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import quliuliu.server.BackendServer;

/** Starts the backend stand-in once and points the app at it; helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

	static {
		if (System.getProperty("quliuliu.base_url") == null) {
			System.setProperty("quliuliu.base_url", BackendServer.start(0).baseUrl());
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one request through the app's request layer and waits for its reply. */
	protected static ResponseData call(HttpReq req) throws Exception {
		HttpService.getInstance().addImmediateReq(req);
		waitFor(() -> RESULT[0] != null);
		ResponseData data = RESULT[0];
		RESULT[0] = null;
		return data;
	}

	protected static final ResponseData[] RESULT = new ResponseData[1];

	protected static final HttpCallback KEEP = new HttpCallback() {
		@Override
		public void onResult(Object result) {
			RESULT[0] = (ResponseData) result;
		}
	};

	/** A mobile number no other test uses. */
	protected static String newMobile() {
		return "139" + String.format("%08d", NEXT.incrementAndGet());
	}

	/** Registers a user on the backend stand-in. */
	protected static Person register(String mobile, String password, String nickname) throws Exception {
		return (Person) call(new HttpRegisterRequest(new RegisterBean(mobile, password, nickname, "0",
				mobile + "@example.com"), KEEP)).getObject();
	}

	protected static CarApplication app() {
		return (CarApplication) RuntimeEnvironment.getApplication();
	}

	/** Registers a user and makes them the signed-in one. */
	protected static Person signIn(String nickname) throws Exception {
		Person person = register(newMobile(), "secret", nickname);
		app().setPerson(person);
		return person;
	}

	/** Starts the activity that the given one started last, through its whole start-up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
		return controller.setup().get();
	}
}
