/*
 * Walks the personal pages reached from the home tile. It covers the me list, profile editing with
 * the picture flow, settings with update checks, key renewal and logout, password change, feedback
 * and the help pages. Screens are opened with StandIn's open and next from the started-intent
 * queue. Results are fed back by hand with receiveResult, and server-side effects are read from
 * server().data(). Tests that change shared server data, such as a password or the app version,
 * put the old value back in a finally block.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSONObject;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityChangePassword;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityEditInfo;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityFeedBack;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMe;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMyBill;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityOnlineHelp;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivitySelectSex;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivitySetting;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityUserAddress;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityUserInfor;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityAboutus;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityPrivateAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends StandIn {

	/**
	 * Logs in, lands on home and opens the eighth tile, which leads to the me screen.
	 */
	static ActivityMe me(String studentNo, String password) throws Exception {
		return open(home(studentNo, password), R.id.rl_tab_eight, ActivityMe.class);
	}

	/**
	 * Clicks a list row with no view, using the position as the id too, and pops the intent that
	 * click started.
	 */
	private static Intent row(ActivityMe me, int position) {
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, position, position);
		return shadowOf(me).getNextStartedActivity();
	}

	@Test
	public void meShowsTheUserAndOpensItsScreens() throws Exception {
		ActivityMe me = me("20160001", "123456");
		assertEquals("张三", text(me, R.id.tv_name));
		assertEquals("安心驾校", text(me, R.id.tv_school));
		// Rows 0 to 4 in this order; row 4 being settings is what the settings helpers below rely
		// on.
		Class<?>[] screens = { ActivityTrainSchedule.class, ActivityMyBill.class, ActivityMyAppoint.class, ActivityOnlineHelp.class,
				ActivitySetting.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), row(me, i).getComponent().getClassName());
		}
		open(me, R.id.profile_image, ActivityUserInfor.class);
	}

	/** Taps the row, runs the screen it opens for a result with the step, and hands the result back. */
	private static <T extends Activity> T edit(Activity from, int row, Class<T> screen, Step<T> step) throws Exception {
		// The row is tapped on the calling screen, so the request intent belongs to it.
		from.findViewById(row).performClick();
		// Peek leaves the intent in the queue for next() to consume, while this copy is kept so
		// the result can be matched to the request.
		Intent request = shadowOf(from).peekNextStartedActivity();
		T editor = next(from, screen);
		step.run(editor);
		// The editor's result code and intent are delivered to the calling screen as if the editor
		// had returned, and this is what updates the info screen.
		shadowOf(from).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return editor;
	}

	/**
	 * Lets edit steps throw checked exceptions, which a plain Consumer would not allow.
	 */
	interface Step<T> {
		void run(T screen) throws Exception;
	}

	/**
	 * Types a nickname and taps the top-right save; each call leaves either a toast or a result
	 * for the caller to check.
	 */
	private static void nick(ActivityEditInfo edit, String nick) {
		((EditText) edit.findViewById(R.id.et_info)).setText(nick);
		edit.findViewById(R.id.btnNavRight).performClick();
	}

	@Test
	public void theProfileIsEditedAndSavedOnTheServer() throws Exception {
		final ActivityUserInfor info = open(me("20160001", "123456"), R.id.profile_image, ActivityUserInfor.class);
		edit(info, R.id.ll_user_nick, ActivityEditInfo.class, edit -> {
			// An empty name and a two-character name are refused by toast; only the four-character
			// name is accepted and reaches the info screen.
			nick(edit, "");
			assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
			nick(edit, "小张");
			assertEquals("请输入4个字符以上", ShadowToast.getTextOfLatestToast());
			nick(edit, "小张同学");
		});
		assertEquals("小张同学", text(info, R.id.tv_nick));
		edit(info, R.id.ll_user_sex, ActivitySelectSex.class, sex -> {
			// The girl row is stored on the server as sex "0", as the checks after saving show.
			sex.findViewById(R.id.rl_sex_girl).performClick();
			sex.findViewById(R.id.btnNavRight).performClick();
		});
		assertEquals("女", text(info, R.id.tv_sex));
		edit(info, R.id.ll_user_adress, ActivityUserAddress.class, address -> {
			// The region is picked by tapping the province and then the city by their text; the
			// region field joins them, and the street is appended to form the full address.
			address.findViewById(R.id.ll_user_region).performClick();
			SubjectTwoAndCarTest.withText(address, "江苏省").performClick();
			SubjectTwoAndCarTest.withText(address, "苏州市").performClick();
			address.findViewById(R.id.tv_finish).performClick();
			assertEquals("江苏省苏州市", text(address, R.id.edt_region));
			((EditText) address.findViewById(R.id.edt_adress)).setText("人民路1号");
			address.findViewById(R.id.btnNavRight).performClick();
		});
		assertEquals("江苏省苏州市人民路1号", text(info, R.id.tv_adress));

		// Tapping the head opens a popup menu, and item two is chosen by calling its click
		// listener directly.
		info.findViewById(R.id.ll_user_head).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.two));
		// Kept so both replies below answer the same request.
		Intent album = shadowOf(info).getNextStartedActivity();
		// A reply with no picture in it, as the camera gives, is read as the camera's file.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent());
		assertEquals("file", shadowOf(info).getNextStartedActivity().getData().getScheme());
		// A reply carrying a content URI leads to a crop request instead.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop reply carries no intent, so an 8 by 8 JPEG is first written at this file under
		// external storage before the reply is delivered.
		File head = new File(Environment.getExternalStorageDirectory(), "tmp_user_head.jpeg");
		head.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", head);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

		// Save sends every edit at once; afterwards the stored user's head image path must end
		// with the name the server saved.
		info.findViewById(R.id.btnSave).performClick();
		waitFor(() -> dialogMessage() != null);
		assertEquals("保存成功!", dialogMessage());
		JSONObject student = server().data().getJSONArray("students").getJSONObject(0);
		assertEquals("小张同学", student.getString("nickName"));
		assertEquals("0", student.getString("sex"));
		assertEquals("江苏省苏州市人民路1号", student.getString("address"));
		assertTrue(ShareData.isLogin(info).getHeadImg().endsWith(student.getString("headImg")));
	}

	/**
	 * Row 4 of the me list is settings.
	 */
	private static ActivitySetting settings() throws Exception {
		ActivityMe me = me("20160001", "123456");
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 4, 4);
		return next(me, ActivitySetting.class);
	}

	@Test
	public void settingsShowTheVersionCheckForUpdatesAndLogOut() throws Exception {
		MainActivity home = home("20160001", "123456");
		ActivityMe me = open(home, R.id.rl_tab_eight, ActivityMe.class);
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 4, 4);
		ActivitySetting settings = next(me, ActivitySetting.class);
		// The shown version equals the server's student version, so the first check finds nothing
		// newer.
		assertEquals("1.0.0", text(settings, R.id.tv_update));
		settings.findViewById(R.id.rl_update).performClick();
		waitFor(() -> dialogMessage() != null);
		assertEquals("当前是最新的版本，不用更新!", dialogMessage());
		click(R.id.btn_pos);
		// The server's version record is changed in place to 1.0.1 to get the update prompt, and
		// set back in finally so other tests still see no update.
		JSONObject version = server().data().getJSONObject("versions").getJSONObject("student");
		version.put("appVersion", "1.0.1");
		try {
			settings.findViewById(R.id.rl_update).performClick();
			waitFor(() -> "发现有新版本,是否更新?".equals(dialogMessage()));
			click(R.id.btn_neg);
		} finally {
			version.put("appVersion", "1.0.0");
		}

		// Logout asks first; on OK it opens login and finishes home, me and settings together.
		settings.findViewById(R.id.tv_exit).performClick();
		assertEquals("是否要退出?", dialogMessage());
		click(R.id.btn_pos);
		assertEquals(ActivityLogin.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		for (Activity screen : new Activity[] { home, me, settings }) {
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aRefusedKeyIsRenewedOnTheStartPageAndInSettings() throws Exception {
		ActivitySetting settings = settings();
		// After forgetKeys, the next update check must end with a stored key that is non-empty and
		// differs from the refused one; a later check then works normally.
		server().forgetKeys();
		settings.findViewById(R.id.rl_update).performClick();
		final String refused = ShareData.getAppKey(settings);
		waitFor(() -> !ShareData.getAppKey(settings).isEmpty() && !refused.equals(ShareData.getAppKey(settings)));
		settings.findViewById(R.id.rl_update).performClick();
		waitFor(() -> dialogMessage() != null);
		assertEquals("当前是最新的版本，不用更新!", dialogMessage());

		ActivityStartPage page;
		// The start page is built while holding the lock on the server's data object, so anything
		// synchronizing on that object waits until setup returns.
		synchronized (server().data()) {
			page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		}
		// Sleeps without idling the main looper until the start page has stored a key.
		while (ShareData.getAppKey(page).isEmpty()) {
			Thread.sleep(10);
		}
		// The key is forgotten again; idling the looper in 500 ms steps lets the start page's
		// delayed work run until it starts the guide.
		server().forgetKeys();
		final ActivityStartPage start = page;
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		assertEquals(ActivitySplash.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Further idling must start nothing else, so the renewal leads to exactly one guide page.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/**
	 * Fills the old password, then the same new password into both new and confirm fields, and
	 * taps save.
	 */
	private static void changePassword(ActivityChangePassword screen, String old, String password) {
		((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
		((EditText) screen.findViewById(R.id.edt_new_password)).setText(password);
		((EditText) screen.findViewById(R.id.edt_confirm_password)).setText(password);
		screen.findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void changingThePassword() throws Exception {
		ActivityMe me = me("20160002", "654321");
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 4, 4);
		ActivityChangePassword screen = open(next(me, ActivitySetting.class), R.id.rl_changepassword, ActivityChangePassword.class);
		// Index 1 of the students list is the second account; its password is saved here and
		// restored in finally.
		JSONObject student = server().data().getJSONArray("students").getJSONObject(1);
		String old = student.getString("password");
		try {
			// A wrong old password is refused by the server. After the change, the new password
			// logs in and the old one is refused.
			changePassword(screen, "000000", "112233");
			waitFor(() -> dialogMessage() != null);
			assertEquals("原密码错误", dialogMessage());
			click(R.id.btn_neg);
			changePassword(screen, "654321", "112233");
			waitFor(() -> dialogMessage() != null);
			assertEquals("修改成功!", dialogMessage());
			click(R.id.btn_neg);
			assertNotNull(home("20160002", "112233"));
			GuideAndLoginTest.login("20160002", "654321");
			waitFor(() -> dialogMessage() != null);
			assertEquals("账号或密码错误", dialogMessage());
		} finally {
			student.put("password", old);
		}
	}

	/**
	 * Fills the text and contact fields and taps send.
	 */
	private static void feedback(ActivityFeedBack screen, String text, String phone) {
		((EditText) screen.findViewById(R.id.et_comment)).setText(text);
		((EditText) screen.findViewById(R.id.edt_phone)).setText(phone);
		screen.findViewById(R.id.btnComment).performClick();
	}

	@Test
	public void feedbackIsCheckedAndSaved() throws Exception {
		ActivityFeedBack screen = open(settings(), R.id.rl_feedback, ActivityFeedBack.class);
		// Checks run in order: empty text gives a dialog and text under 10 characters a toast. An
		// empty contact gives a dialog, and a contact that is not a phone number a toast. Each
		// dialog is closed with the negative button before the next try.
		feedback(screen, "", "");
		assertEquals("请输入意见反馈", dialogMessage());
		click(R.id.btn_neg);
		feedback(screen, "太短了", "");
		assertEquals("反馈内容不得少于10个字", ShadowToast.getTextOfLatestToast());
		String text = "预约的时段希望能再多一些,周末人太多了";
		feedback(screen, text, "");
		assertEquals(" 联系方式不能为空", dialogMessage());
		click(R.id.btn_neg);
		feedback(screen, text, "12345");
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		feedback(screen, text, "13800138000");
		waitFor(() -> dialogMessage() != null);
		assertEquals("保存成功!", dialogMessage());
		// The first suggestion stored on the server is expected to be this one.
		JSONObject saved = server().data().getJSONArray("suggestions").getJSONObject(0);
		assertEquals(text, saved.getString("content"));
		assertEquals("13800138000", saved.getString("contact"));
	}

	/**
	 * Reads the URL last loaded into the screen's web view.
	 */
	private static String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void aboutPrivacyAndOnlineHelp() throws Exception {
		ActivitySetting settings = settings();
		assertEquals("http://www.drivingschool.example/phoneDemo/gywm.html", page(open(settings, R.id.rl_aboutus, ActivityAboutus.class)));
		assertEquals("http://agreement.example/phoneDemo/xynr_jl.htm", page(open(settings, R.id.rl_private_agreement, ActivityPrivateAgreement.class)));
		ActivityMe me = me("20160001", "123456");
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 3, 3);
		ActivityOnlineHelp help = next(me, ActivityOnlineHelp.class);
		for (int item : new int[] { R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4 }) {
			ActivityLearnCarProcess page = open(help, item, ActivityLearnCarProcess.class);
			assertEquals("在线帮助", text(page, R.id.tv_nav_title));
		}
		// Both phone links ask for the same number and, on OK, start a dial intent, not a call.
		for (int phone : new int[] { R.id.tv_anxinxueche, R.id.tv_driveschool }) {
			help.findViewById(phone).performClick();
			assertEquals("是否要拨打000-55501234", dialogMessage());
			click(R.id.btn_pos);
			Intent dial = shadowOf(help).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:000-55501234", dial.getDataString());
		}
	}
}
