package com.sellenex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellenex.activity.RegistActivity;
import com.sellenex.control.Futil;

import cn.sellenex.tiaoliaojie.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Starts the stand-in shop server for a test class and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	/**
	 * One server serves every test in a class, so members, codes and orders from earlier tests in
	 * the class are still there.
	 */
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies arrive on worker threads). */
	protected static void await(Callable<Boolean> done) throws Exception {
		// Up to 400 rounds with a 25 ms sleep, so about ten seconds of waiting before the final
		// check fails.
		for (int i = 0; i < 400; i++) {
			// Replies are handled on the main looper, so it is idled before each check or the
			// condition could never become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(25);
		}
		// Checks once more after the last sleep and names the latest toast, which usually shows
		// why the step failed.
		assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), done.call());
	}

	protected static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// With no toast yet the text is null and this stays false. A toast with the same
				// text left by an earlier step makes this return at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so views and listeners
		// exist when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts, as the system would, the next activity that the given one asked for. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The started intent is taken off the shadow's list, so asking twice gives the following
		// one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The class names are compared as strings so that a failure reports the activity that was
		// actually started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return start(expected, intent);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick is false when no click listener is set, so a button without a handler fails
		// here.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts a form to the shop server directly, as a second client would. */
	protected static JSONObject post(String url, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields are name, value pairs and an odd count throws. Only values are URL-encoded:
		// ("type", "login", "account", "138") gives "type=login&account=138".
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		// No method is set. Writing a body with setDoOutput(true) makes HttpURLConnection send a
		// POST.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// A status of 400 or above throws here, so an unknown path fails the test rather than
		// returning JSON.
		InputStream in = c.getInputStream();
		// "\\A" makes the whole body one token. An empty body throws NoSuchElementException.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers a member on the server and saves it as logged in, as the login screen does. */
	protected static JSONObject member(String phone, String password) throws Exception {
		String api = "http://www.shop.example/api/";
		// A code is requested first, because register is refused unless it carries the code the
		// server stored for this phone.
		post(api + "gain_code.php", "type", "login", "account", phone);
		post(api + "login.php", "type", "register", "name", phone, "code", server.code(phone), "password1", password, "password2", password);
		// The reply's state is not checked. getJSONObject throws if login was refused and
		// return_data holds only a message.
		JSONObject m = post(api + "login.php", "type", "login", "name", phone, "password", password).getJSONObject("return_data");
		// getString throws if any of these keys is missing from the login reply.
		for (String key : new String[] { "name", "member_id", "session_key", "photohead", "trname", "phone", "addr", "city" })
			Futil.saveValue(RuntimeEnvironment.getApplication(), key, m.getString(key), 2);
		return m;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types phone and password on the login screen and presses 登录. */
	protected static RegistActivity login(String phone, String password) {
		RegistActivity a = start(RegistActivity.class, new Intent());
		type(a, R.id.edit_phone, phone);
		type(a, R.id.edit_password, password);
		// This returns before the server answers, so callers await the toast or the next screen.
		click(a, R.id.regist_btn);
		return a;
	}

	/** A row of a list as its adapter builds it (a user's tap lands on the same views and listeners). */
	protected static View row(AdapterView<?> list, int pos) {
		// A null convertView makes the adapter build a new row on every call, so click and read
		// views from the same returned row.
		return list.getAdapter().getView(pos, null, list);
	}
}
