/*
 * Tests the start page: which screen it hands over to on a first and a later open, how many times
 * it asks for a key when every request fails, and its prompt when the server reports a newer
 * student version. Each test builds ActivityStartPage and calls startAndWait, which returns once
 * the page starts another screen or shows an alert. Tests change the version in the server's
 * shared data, and the @After method sets it back to 1.0.0.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.jalrevik.utils.StoredData;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends StandIn {
	private JSONObject studentVersion;

	@Before
	public void versions() throws Exception {
		// The server's own object, not a copy of it, so a put here changes what the next version
		// request returns.
		studentVersion = StandIn.server().data().getJSONObject("versions").getJSONObject("student");
	}

	@After
	public void sameVersion() {
		// The data outlives the test; a newer version left here would make later tests meet the
		// update prompt.
		studentVersion.put("appVersion", "1.0.0");
	}

	private Intent startAndWait(ShadowActivity page) throws Exception {
		final Intent[] next = new Intent[1];
		StandIn.waitFor(() -> {
			// Each round advances 500 ms of looper time so that delayed hand-overs come due;
			// waitFor's ten real seconds bound the number of rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			next[0] = page.getNextStartedActivity();
			return next[0] != null || StandIn.dialogMessage() != null;
		});
		// Null when the wait ended on an alert rather than a started screen.
		return next[0];
	}

	@Test
	public void firstOpenShowsTheGuideAndLaterOpensLogin() throws Exception {
		ActivityStartPage page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		assertEquals(ActivitySplash.class.getName(), startAndWait(shadowOf(page)).getComponent().getClassName());
		assertTrue(page.isFinishing());

		// A second open: the process is reset, then the app is marked as opened, so the page goes
		// to login instead of the guide.
		StandIn.newProcess();
		StoredData.getInstance().markOpenApp();
		page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		assertEquals(ActivityLogin.class.getName(), startAndWait(shadowOf(page)).getComponent().getClassName());
	}

	@Test
	public void aFailedKeyIsAskedForThreeTimesMore() throws Exception {
		final AtomicInteger asked = new AtomicInteger();
		// A local server on a free port that answers every request with 503 and counts the
		// requests.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			asked.incrementAndGet();
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		StandIn.proxyTo(down.getAddress().getPort());
		try {
			ActivityStartPage page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
			// 4 is the first request plus three more.
			StandIn.waitFor(() -> asked.get() == 4);
			// Extra real and looper time give a fifth request or a delayed hand-over the chance to
			// appear; the count must stay at 4 and no screen may start.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(4, asked.get());
			assertNull(shadowOf(page).getNextStartedActivity());
		} finally {
			down.stop(0);
			// Points the proxy back at SchoolServer for the tests that follow.
			StandIn.server();
		}
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		// Above the 1.0.0 that the data holds otherwise, which brings up the update prompt.
		studentVersion.put("appVersion", "1.0.1");
		// The download is written to this path, so its folder has to exist first.
		new File(ConfigUtil.downloadAppPath).getParentFile().mkdirs();
		ActivityStartPage page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		startAndWait(shadowOf(page));
		assertEquals("发现有新版本,是否更新?", StandIn.dialogMessage());

		StandIn.click(R.id.btn_pos);
		Intent install = startAndWait(shadowOf(page));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, which must not be empty.
		assertEquals(new File(ConfigUtil.downloadAppPath), new File(install.getData().getPath()));
		assertTrue(new File(ConfigUtil.downloadAppPath).length() > 0);
		assertTrue(page.isFinishing());
	}

	@Test
	public void cancellingTheUpdateGoesOn() throws Exception {
		// Also newer than 1.0.0, so the prompt appears; the negative button must let start-up go
		// on to the splash screen.
		studentVersion.put("appVersion", "2.0");
		ActivityStartPage page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		startAndWait(shadowOf(page));
		StandIn.click(R.id.btn_neg);
		assertEquals(ActivitySplash.class.getName(), startAndWait(shadowOf(page)).getComponent().getClassName());
	}
}
