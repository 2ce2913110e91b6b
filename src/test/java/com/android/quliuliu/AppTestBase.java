/*
 * Shared base for the Robolectric tests. The static initialiser starts BackendServer once on a
 * free port and publishes its base URL as the quliuliu.base_url system property. Requests go
 * through HttpService with the shared KEEP callback, which stores the reply in the one-slot RESULT
 * array. call then polls that slot through waitFor, which keeps pumping the main looper. Because
 * there is only one slot, requests through call must run one at a time. The other helpers make
 * users with fresh mobile numbers, sign them in on CarApplication, cut off networking through a
 * proxy and start activities another activity launched.
 */
package com.android.quliuliu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import quliuliu.server.BackendServer;

/** Starts the backend stand-in once and points the app at it; helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The seed comes from nanoTime modulo 100000, so separate runs are unlikely to hand out the
	 * same numbers. For example, a seed of 4321 makes the first newMobile() return 13900004322.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

	static {
		// A URL that is already set is kept, so the server is started only when nothing else was
		// configured. Port 0 lets the system choose a free port.
		if (System.getProperty("quliuliu.base_url") == null) {
			System.setProperty("quliuliu.base_url", BackendServer.start(0).baseUrl());
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once, so the ten seconds cover the whole wait and not each poll.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked only after the condition has been found false, so a
			// condition that already holds returns at once without failing.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Replies and UI updates arrive as main-looper tasks. Without this idle, a condition
			// that depends on them would never become true.
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives background threads time to progress between polls.
			Thread.sleep(10);
		}
		// One last idle runs whatever the step that met the condition posted, so callers see a
		// settled UI.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one request through the app's request layer and waits for its reply. */
	protected static ResponseData call(HttpReq req) throws Exception {
		// The request must have been built with KEEP. Otherwise RESULT is never filled and the
		// wait fails with "timed out".
		HttpService.getInstance().addImmediateReq(req);
		waitFor(() -> RESULT[0] != null);
		ResponseData data = RESULT[0];
		// Clearing the slot makes the next call wait for its own reply instead of returning this
		// one again.
		RESULT[0] = null;
		return data;
	}

	/**
	 * A one-element array gives the anonymous callback and the static helpers a mutable slot they
	 * can both reach.
	 */
	protected static final ResponseData[] RESULT = new ResponseData[1];

	protected static final HttpCallback KEEP = new HttpCallback() {
		@Override
		public void onResult(Object result) {
			// Every result handed to KEEP is cast to ResponseData, so a reply of another type
			// throws ClassCastException here.
			RESULT[0] = (ResponseData) result;
		}
	};

	/** A mobile number no other test uses. */
	protected static String newMobile() {
		return "139" + String.format("%08d", NEXT.incrementAndGet());
	}

	/** Registers a user on the backend stand-in. */
	protected static Person register(String mobile, String password, String nickname) throws Exception {
		// The reply's object is cast to Person. The e-mail is built from the mobile number, so it
		// is unique whenever the number is.
		return (Person) call(new HttpRegisterRequest(new RegisterBean(mobile, password, nickname, "0",
				mobile + "@example.com"), KEEP)).getObject();
	}

	/** Sends every connection to a closed port, so each request fails; returns the selector to put back. */
	protected static ProxySelector cutOff() throws IOException {
		// Binding port 0 finds a free port. Closing the socket right away leaves nothing listening
		// there, so connections through this proxy are refused.
		ServerSocket socket = new ServerSocket(0);
		Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
		socket.close();
		// The previous default is returned so the caller can restore it. Until then, every test in
		// the same JVM stays cut off, which is why failing restores it in a finally block.
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI gets the same dead proxy.
				return Collections.singletonList(dead);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return direct;
	}

	/** The picture a list row shows in its user_icon. */
	protected static Bitmap avatar(View row) {
		// This assumes user_icon is an ImageView holding a BitmapDrawable. Any other drawable
		// throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.user_icon)).getDrawable()).getBitmap();
	}

	protected static CarApplication app() {
		return (CarApplication) RuntimeEnvironment.getApplication();
	}

	/** Registers a user and makes them the signed-in one. */
	protected static Person signIn(String nickname) throws Exception {
		// Each call registers a new account with its own mobile number and the fixed password
		// "secret".
		Person person = register(newMobile(), "secret", nickname);
		app().setPerson(person);
		return person;
	}

	/** Starts the activity that the given one started last, through its whole start-up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This consumes the intent. Callers that still need it for receiveResult must peek at it
		// first, as pick does.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// The failure message is the class that was actually started, so a wrong launch shows
		// which activity came up.
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
		return controller.setup().get();
	}
}
