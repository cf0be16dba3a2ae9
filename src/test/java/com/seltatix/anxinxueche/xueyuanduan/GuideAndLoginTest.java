/*
 * Drives the guide pager and the login screen under Robolectric against StandIn's server. Each
 * test builds a real activity, types into its fields and clicks. It then reads the dialog message
 * StandIn reports, the next started intent, or what ShareData has stored. Login replies arrive off
 * the main thread, so assertions on them wait with StandIn.waitFor first. The static login helper
 * is shared with other test classes, which rely on it getting a key before the click.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuideAndLoginTest extends StandIn {

	@Test
	public void fourGuidePagesTheLastOpensLogin() {
		ActivitySplash guide = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_fragment);
		View into = guide.findViewById(R.id.tv_into);
		// Four pages, and the enter button stays hidden until the last one, index 3; index 2 is
		// checked too, so any page but the last keeps it hidden.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, into.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, into.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, into.getVisibility());

		// Clicking it must both start the login screen and finish the guide activity.
		into.performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/**
	 * Shared with other test classes: gets a key through StandIn, then does the same clicks as
	 * tapLogin.
	 */
	static ActivityLogin login(String studentNo, String password) throws Exception {
		StandIn.getKey();
		return tapLogin(studentNo, password);
	}

	/**
	 * Builds a fresh login screen on every call, fills both fields and clicks login. It returns at
	 * once without waiting for any reply, so callers do their own waiting.
	 */
	private static ActivityLogin tapLogin(String studentNo, String password) {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.edt_id_card)).setText(studentNo);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		return login;
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// An empty password alone is refused. The check needs no reply, so the dialog is there
		// right after the click and no screen is started.
		ActivityLogin login = login("20160001", "");
		assertEquals("请输入账号或者密码!", StandIn.dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		ActivityLogin login = login("20160001", "000000");
		// A refused login is answered asynchronously. The dialog shows the text from the server's
		// reply, and no user is stored as logged in.
		StandIn.waitFor(() -> StandIn.dialogMessage() != null);
		assertEquals("账号或密码错误", StandIn.dialogMessage());
		assertNull(ShareData.isLogin(login));
	}

	@Test
	public void anErrorReplyWithoutAMessageAsksForANewKey() throws Exception {
		// The key is fetched before proxyTo redirects requests, so only requests made after that
		// are recorded by the handler below.
		StandIn.getKey();
		// A copy-on-write list, because the server's handler thread adds to it while the test
		// thread polls its size.
		final List<String> asked = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, read back later through getAddress. The handler
		// records every path and answers 500 with flag false and no message field.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			byte[] body = "{\"flag\":false}".getBytes();
			ex.sendResponseHeaders(500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		failing.start();
		StandIn.proxyTo(failing.getAddress().getPort());
		try {
			tapLogin("20160001", "123456");
			// Exactly two requests reach the failing server. The second one, the follow-up to a
			// reply without a message, must go to the authenticate path.
			StandIn.waitFor(() -> asked.size() == 2);
			assertEquals("/apps/authenticate/appAuthenticate.do", asked.get(1));
		} finally {
			failing.stop(0);
			StandIn.server();
		}
	}

	@Test
	public void theRightPasswordStoresTheUserAndOpensHome() throws Exception {
		final ActivityLogin login = login("20160001", "123456");
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the first non-null one is
		// kept in the array, since a lambda cannot assign a local variable.
		StandIn.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The stored user carries the student id, school name and admission code from the reply,
		// beside the typed number and the school parameters.
		User user = ShareData.isLogin(login);
		assertEquals("1001", user.getStudentId());
		assertEquals("安心驾校", user.getSchoolName());
		assertEquals("KS2016001", user.getAdminissionCode());
		assertEquals("20160001", ShareData.getLoginNo(login));
		assertEquals("24", ShareData.getSchoolParams(login).getCancleAppointmentLimit());
		assertTrue(login.isFinishing());
	}
}
