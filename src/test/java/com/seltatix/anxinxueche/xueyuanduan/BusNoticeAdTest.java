/*
 * Robolectric tests that walk the student screens against SchoolServer.HOST. They cover bus
 * booking from the home screen through route, stop and result; the cancel-reason check; the notice
 * tabs and NoticeService replies; and the ad countdown. The helpers are used as follows: open taps
 * a view and returns the screen it must start, next returns the screen started last, and text
 * reads a TextView by id.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityAppointResult;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityBusAppoint;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityBusRoute;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityCancelAppoint;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityNotice;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityRouteDetail;
import com.seltatix.anxinxueche.xueyuanduan.model.Advertisment;
import com.seltatix.anxinxueche.xueyuanduan.services.NoticeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BusNoticeAdTest extends StandIn {

	@Test
	public void bookingTheBusFromHomesTileSeven() throws Exception {
		// Tile seven on the home screen must open the bus booking list, and the list must hold
		// five appointments.
		ActivityBusAppoint appointments = open(home("20160001", "123456"), R.id.rl_tab_seven, ActivityBusAppoint.class);
		assertEquals(5, ((ListView) appointments.findViewById(R.id.lv_listview)).getAdapter().getCount());
		ActivityBusRoute routes = open(appointments, R.id.iv_appoint, ActivityBusRoute.class);
		routes.findViewById(R.id.iv_tim).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Feeds month index 0 through the dialog's own callback, which the screen must show as 01,
		// one-based and zero-padded.
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2027, 0, 5);
		assertEquals("2027-01-05", text(routes, R.id.tv_date));

		((ListView) routes.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		// Tapping the first route must open its detail with the chosen day carried over.
		ActivityRouteDetail detail = next(routes, ActivityRouteDetail.class);
		assertEquals("2027-01-05", text(detail, R.id.tv_date));
		assertEquals("已预约：30人", text(detail, R.id.tv_bus_arealynumber));
		ListView stops = (ListView) detail.findViewById(R.id.list_view);
		View stop = stops.getAdapter().getView(1, null, stops);
		stop.performClick();
		ImageView circle = (ImageView) stop.findViewById(R.id.view_circle);
		// A tapped stop's circle must switch to icon_yuanlan.
		assertEquals(R.mipmap.icon_yuanlan, shadowOf(circle.getDrawable()).getCreatedFromResId());
		View other = stops.getAdapter().getView(2, null, stops);
		other.performClick();
		// Tapping a second stop must show icon_yuanlan on that row too.
		assertEquals(R.mipmap.icon_yuanlan, shadowOf(((ImageView) other.findViewById(R.id.view_circle)).getDrawable()).getCreatedFromResId());
		// The tapped row's view, reused for a stop not tapped, shows it unselected.
		stops.getAdapter().getView(3, stop, stops);
		assertEquals(R.mipmap.icon_yuanhui, shadowOf(circle.getDrawable()).getCreatedFromResId());

		// Booking from the detail screen must lead to the result screen, and its return button
		// must lead back to MainActivity.
		ActivityAppointResult result = open(detail, R.id.tv_appoint, ActivityAppointResult.class);
		assertEquals("预约成功", text(result, R.id.tv_success));
		open(result, R.id.tv_returnhome, MainActivity.class);
	}

	@Test
	public void aShortCancelReasonIsRefused() {
		ActivityCancelAppoint cancel = Robolectric.buildActivity(ActivityCancelAppoint.class).setup().get();
		((EditText) cancel.findViewById(R.id.et_comment)).setText("  临时有事  ");
		// The reason typed above is 8 characters with its spaces and 4 without, under 10 either
		// way, so the toast must appear whether or not the screen trims the text.
		cancel.findViewById(R.id.btnComment).performClick();
		assertEquals("内容不得少于10个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoticeTabsSwitch() {
		ActivityNotice notices = Robolectric.buildActivity(ActivityNotice.class).setup().get();
		int blue = notices.getResources().getColor(R.color.vp_bluepre);
		RadioButton previous = (RadioButton) notices.findViewById(R.id.rb_tab1);
		// Starting from tab1, each click must check the new tab, colour it vp_bluepre and return
		// the previous tab to tv_main.
		for (int tab : new int[] { R.id.rb_tab2, R.id.rb_tab3 }) {
			RadioButton button = (RadioButton) notices.findViewById(tab);
			button.performClick();
			assertEquals(true, button.isChecked());
			assertEquals(blue, button.getCurrentTextColor());
			assertEquals(notices.getResources().getColor(R.color.tv_main), previous.getCurrentTextColor());
			previous = button;
		}
	}

	@Test
	public void theNoticeServiceListsTheUsersNoticesAndOnesDetail() throws Exception {
		// Fetches a key first so that the service's requests carry one.
		getKey();
		final List<Message> replies = new ArrayList<>();
		NoticeService service = new NoticeService(Robolectric.buildActivity(ActivityNotice.class).setup().get(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		});
		service.getMyNotices("1001", "1");
		// Replies come from a worker thread through the main looper, so the test waits until the
		// count grows.
		waitFor(() -> replies.size() == 1);
		// The test expects 2121 on the list reply and 2122 on the detail reply.
		assertEquals(2121, replies.get(0).what);
		JSONArray list = JSON.parseArray(((Result) replies.get(0).obj).getResult());
		assertEquals(Arrays.asList("N2", "N1"), Arrays.asList(list.getJSONObject(0).getString("noticeId"), list.getJSONObject(1).getString("noticeId")));
		// Together with the line above, this pins the list to exactly N2 then N1.
		assertEquals(2, list.size());
		service.getMyNoticeDetail("N1", "1001", "1");
		waitFor(() -> replies.size() == 2);
		assertEquals(2122, replies.get(1).what);
		assertEquals("预约成功", JSON.parseObject(((Result) replies.get(1).obj).getResult()).getString("title"));
		service.getMyNoticeDetail("N9", "1001", "1");
		waitFor(() -> replies.size() == 3);
		// An unknown id must still produce a reply, with the refusal text in the Result's message.
		assertEquals("没有这个通知", ((Result) replies.get(2).obj).getMessage());
	}

	private static ActivityAdvertisment ads(String secondLink) {
		// Builds two ads. The first has an image under SchoolServer.HOST, no link and 2 seconds;
		// the second has a relative image, secondLink and a time of 0.
		ArrayList<Advertisment> ads = new ArrayList<>();
		for (String link : new String[] { "", secondLink }) {
			Advertisment ad = new Advertisment();
			// The second ad's image address is relative.
			ad.setAdsImg((ads.isEmpty() ? SchoolServer.HOST : "") + "/img/ad-" + ads.size() + ".png");
			ad.setVisUrl(link);
			// ads.isEmpty() is read before the add, so only the first ad gets 2.
			ad.setTime(ads.isEmpty() ? 2 : 0);
			ads.add(ad);
		}
		// An ArrayList resolves to the Serializable putExtra overload, so Advertisment must be
		// Serializable for the screen to read the list back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAdvertisment.class).putExtra("advertisments", ads);
		return Robolectric.buildActivity(ActivityAdvertisment.class, intent).setup().get();
	}

	private static void seconds(int n) {
		// Runs the main looper's clock forward n seconds, firing every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	@Test
	public void eachAdShowsForItsSecondsThenHome() {
		ActivityAdvertisment screen = ads("");
		screen.findViewById(R.id.iv_ad).performClick();
		// The first ad's link is empty, so tapping it must start nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
		List<String> countdown = new ArrayList<>();
		countdown.add(text(screen, R.id.tv_time));
		// Ticks one second at a time until a screen starts, at most 10 times, so a stuck countdown
		// fails instead of hanging.
		for (int i = 0; i < 10 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			seconds(1);
			countdown.add(text(screen, R.id.tv_time));
		}
		// Trace: the first ad shows 2, then 1. The second ad, whose time is 0, starts at 3 and
		// counts 2, 1, 0, and MainActivity starts on the tick that shows 0.
		assertEquals(Arrays.asList("2", "1", "3", "2", "1", "0"), countdown);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAdWithALinkOpensItsPageAndSkipGoesHome() throws Exception {
		home("20160001", "123456");
		ActivityAdvertisment screen = ads("http://www.drivingschool.example/ad.html");
		// After 2 seconds the first ad is done, and the linked second ad is on screen.
		seconds(2);
		ActivityAdvertismentDetail page = open(screen, R.id.iv_ad, ActivityAdvertismentDetail.class);
		// The detail page's WebView must load the ad's link.
		assertEquals("http://www.drivingschool.example/ad.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		// A fresh ad screen's exit button must go straight to MainActivity without waiting out the
		// countdown.
		open(ads(""), R.id.tv_exit, MainActivity.class);
	}
}
