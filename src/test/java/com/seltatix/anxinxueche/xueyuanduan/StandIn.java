/*
 * Helpers that the test classes extend. Before each test the SchoolServer is started on first use
 * and the HTTP proxy system properties are pointed at it. After each test StoredData's singleton
 * is dropped, so the next test starts as a new process would. Tests tap views and then use next or
 * open to build the activity that the tap started. They use waitFor to run the main looper while
 * the app's background requests reach the server. The alert helpers read the newest dialog that
 * has a message view.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevik.utils.StoredData;
import com.utils.service.AsyncGetKeyService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SchoolServer;

/**
 * Test plumbing: the stand-in school server (started once, reached through the proxy settings),
 * waiting for replies, and the start of a new app process. A test class that extends it has the
 * server before each test and a new process after it.
 */
public class StandIn {
	/**
	 * Static, so every test reuses one server and the same data object; a test that edits that
	 * data has to put it back.
	 */
	private static SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server();
	}

	@After
	public void endProcess() throws Exception {
		newProcess();
	}

	public static synchronized SchoolServer server() throws IOException {
		if (server == null) {
			// Port 0 lets the system choose a free port, and port() reports the one chosen.
			server = SchoolServer.start(0);
		}
		// Runs on every call, not only the first, so a test that pointed the proxy at another
		// server gets SchoolServer back by calling server() again.
		proxyTo(server.port());
		return server;
	}

	public static void proxyTo(int port) {
		// These properties send the platform HttpURLConnection's plain HTTP requests through this
		// port whatever host the URL names, so the app reaches the server without its addresses
		// being changed.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs main-thread work that is due, such as callbacks posted by finished
			// requests; the 20 ms sleep gives real background threads time to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition that turned true in the final sleep
		// still passes instead of failing as "timed out".
		assertTrue("timed out", condition.call());
	}

	/** The alert dialog shown last (progress overlays aside), or null. */
	private static Dialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back; dialogs without a txt_msg view, such as progress
		// overlays, are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(R.id.txt_msg) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The message of the alert dialog that shows last, or null. */
	public static String dialogMessage() {
		Dialog dialog = alert();
		// A dismissed alert gives null, so tests can wait for a new alert to appear.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
	}

	public static void click(int buttonId) {
		// Needs an alert to have been shown, or the null from alert() throws here.
		alert().findViewById(buttonId).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen and opens the home screen it hands over to. */
	public static MainActivity home(String studentNo, String password) throws Exception {
		final ActivityLogin login = GuideAndLoginTest.login(studentNo, password);
		final Intent[] next = new Intent[1];
		// The lambda stores the intent as it checks it, because getNextStartedActivity removes the
		// intent from the queue and a second read would give null.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// Setup runs create, start and resume with the login's intent, so its extras reach the
		// home screen.
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Taps the view and opens the screen that the tap starts, which must be of the class. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		return next(from, screen);
	}

	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A wrong screen fails here by class name, before anything is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The views of the type under the root, in their order. */
	public static <T> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A matching view is not searched further; other groups are walked depth-first, children
		// in index order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Gets an app key the way the screens do. */
	public static void getKey() throws Exception {
		// An array so that the handler can write to it; 0 means no answer yet, and 1 is the answer
		// that the assertion takes as success.
		final int[] what = { 0 };
		new AsyncGetKeyService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).getSecurityKey();
		waitFor(() -> what[0] != 0);
		assertTrue(what[0] == 1);
	}

	/** The app's process ends: its singletons go, and the next start marks the open again. */
	public static void newProcess() throws Exception {
		// Clearing the static instance makes the next StoredData.getInstance() build a new object,
		// as a restarted process would.
		Field instance = StoredData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
