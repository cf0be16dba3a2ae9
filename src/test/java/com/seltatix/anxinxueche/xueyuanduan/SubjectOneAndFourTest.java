/*
 * Tests of the subject one and subject four screens for students that the SchoolServer data holds.
 * subjectOne logs in and opens subject one, waiting until its second title is filled, because the
 * progress arrives from a background request. Progress is read from the ProgressBar views and from
 * RoundProgressBar's private progress field. The booking test uses the calendar helpers (cell,
 * mark, arrow, slots) on the day marks and slot views, and changes and restores the server's seat
 * counts to reach both the full and the saved outcome. The other tests follow taps to the exam,
 * process and install screens.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrevik.components.LTCalendarView.LTCalendarView;
import com.jalrevik.components.LTCalendarView.LTDayView;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.view.RoundProgressBar;
import com.seltatix.anxinxueche.xueyuanduan.view.ViewSubjectAppointKC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubjectOneAndFourTest extends StandIn {

	static int ring(Activity screen) throws Exception {
		// RoundProgressBar keeps its value in a private field, so reflection reads it.
		Field progress = RoundProgressBar.class.getDeclaredField("progress");
		progress.setAccessible(true);
		return progress.getInt(screen.findViewById(R.id.roundProgressBar));
	}

	static int bar(Activity screen, int id) {
		return ((ProgressBar) screen.findViewById(id)).getProgress();
	}

	private static ActivitySubjectOne subjectOne() throws Exception {
		final ActivitySubjectOne one = StandIn.open(StandIn.home("20160001", "123456"), R.id.rl_tab_one, ActivitySubjectOne.class);
		// The second title is set only when the progress request answers, so it marks that the
		// screen has its data.
		StandIn.waitFor(() -> StandIn.text(one, R.id.tv_main_twotitle).length() > 0);
		return one;
	}

	@Test
	public void subjectOneShowsItsProgress() throws Exception {
		ActivitySubjectOne one = subjectOne();
		assertEquals("交规理论", StandIn.text(one, R.id.tv_main_title));
		assertEquals("已训4学时", StandIn.text(one, R.id.tv_finish_time));
		assertEquals("共6学时", StandIn.text(one, R.id.all_time));
		// 4 of 6 hours gives 66.67, shown as 66, so the bar truncates rather than rounds; 2 of 6
		// gives 33 the same way.
		assertEquals(66, bar(one, R.id.iv_pb));
		assertEquals("模拟考试", StandIn.text(one, R.id.tv_main_twotitle));
		assertEquals("已训2学时", StandIn.text(one, R.id.tv_finish_twotime));
		assertEquals(33, bar(one, R.id.iv_twopb));
		assertEquals(50, ring(one));
	}

	/** The calendar's cell of the day of its month, or null. */
	private static LTDayView cell(LTCalendarView calendar, int day) {
		ArrayList<View> views = new ArrayList<>();
		// Collects the views whose text contains the day number; only a visible label whose
		// grandparent is an LTDayView counts as a day's cell.
		calendar.findViewsWithText(views, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			if (v.getVisibility() == View.VISIBLE && v.getParent().getParent() instanceof LTDayView) {
				return (LTDayView) v.getParent().getParent();
			}
		}
		return null;
	}

	private static int mark(LTCalendarView calendar, int day) {
		ImageView circle = (ImageView) cell(calendar, day).findViewById(R.id.day_circle);
		// The resource id that the day's circle was drawn from, or 0 when the day has no circle.
		return circle.getDrawable() == null ? 0 : shadowOf(circle.getDrawable()).getCreatedFromResId();
	}

	private static void arrow(LTCalendarView calendar, int side) {
		((ViewGroup) calendar.getChildAt(0)).getChildAt(side).performClick();
	}

	private static List<ViewSubjectAppointKC> slots(LTCalendarView calendar) {
		return StandIn.views(calendar, ViewSubjectAppointKC.class);
	}

	private static String slotText(ViewSubjectAppointKC slot, int id) {
		TextView text = (TextView) slot.findViewById(id);
		// A hidden status reads as "", so a slot without a status compares as empty.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void bookingASubjectOneSlot() throws Exception {
		ActivitySubjectOne one = subjectOne();
		final ActivitySubjectOneAppoint booking = StandIn.open(one, R.id.btnYy1, ActivitySubjectOneAppoint.class);
		final LTCalendarView calendar = (LTCalendarView) booking.findViewById(R.id.calendarView);
		LocalDate today = LocalDate.now();
		// Today's cell gets its mark only after the month's days arrive from the server, so the
		// test waits for that mark.
		StandIn.waitFor(() -> mark(calendar, today.getDayOfMonth()) == R.mipmap.icon_day_blue_green_circle);

		cell(calendar, today.getDayOfMonth()).performClick();
		StandIn.waitFor(() -> slots(calendar).size() == 1);
		assertEquals("00:00-00:30", StandIn.text(booking, R.id.tv_time));
		assertEquals("不可预约", slotText(slots(calendar).get(0), R.id.tv_appoint_status));
		// A slot that cannot be booked has no click listener, so it cannot be chosen.
		assertFalse(slots(calendar).get(0).hasOnClickListeners());

		LocalDate tomorrow = today.plusDays(1);
		// When tomorrow is in the next month, the calendar is moved forward first so that
		// tomorrow's cell is shown.
		if (tomorrow.getMonthValue() != today.getMonthValue()) {
			arrow(calendar, 1);
		}
		StandIn.waitFor(() -> mark(calendar, tomorrow.getDayOfMonth()) == R.mipmap.icon_day_blue_circle);
		cell(calendar, tomorrow.getDayOfMonth()).performClick();
		StandIn.waitFor(() -> slots(calendar).size() == 3);
		List<ViewSubjectAppointKC> slots = slots(calendar);
		assertEquals("已约满", slotText(slots.get(1), R.id.tv_appoint_status));
		assertFalse(slots.get(1).hasOnClickListeners());
		View save = booking.findViewById(R.id.btnSave);
		// Save stays disabled until a slot is chosen.
		assertFalse(save.isEnabled());
		slots.get(0).performClick();
		assertTrue(save.isEnabled());

		// Schedule 2 is the one that slot 0 books, as the later increase of its taken count shows;
		// filling its seats on the server makes the save fail as full.
		JSONObject schedule = (JSONObject) StandIn.server().data().getJSONArray("schedules").get(2);
		int taken = schedule.getIntValue("taken");
		schedule.put("taken", schedule.getIntValue("seats"));
		save.performClick();
		StandIn.waitFor(() -> StandIn.dialogMessage() != null);
		assertEquals("保存预约数据失败:该时段已约满", StandIn.dialogMessage());

		// With the count restored the same save succeeds, and the server adds one to taken.
		schedule.put("taken", taken);
		save.performClick();
		StandIn.waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
		ActivityAppointSuccess success = StandIn.next(booking, ActivityAppointSuccess.class);
		assertEquals("您已预订成功,请于[" + tomorrow + " 09:00]来驾校进行[培训]", StandIn.text(success, R.id.tv_tip));
		assertEquals(taken + 1, schedule.getIntValue("taken"));
		success.findViewById(R.id.tv_return).performClick();
		// Robolectric does not pass results back between activities, so each result is handed over
		// by hand: the success page's result finishes the booking screen, and the booking screen's
		// result finishes subject one.
		shadowOf(booking).receiveResult(success.getIntent(), shadowOf(success).getResultCode(), null);
		assertTrue(booking.isFinishing());
		shadowOf(one).receiveResult(booking.getIntent(), shadowOf(booking).getResultCode(), null);
		assertTrue(one.isFinishing());
	}

	@Test
	public void monthArrowsLoadTheOtherMonthsDays() throws Exception {
		ActivitySubjectOneAppoint booking = StandIn.open(subjectOne(), R.id.btnYy1, ActivitySubjectOneAppoint.class);
		final LTCalendarView calendar = (LTCalendarView) booking.findViewById(R.id.calendarView);
		// Forward one month gives a marked day 15 and no mark on 14; back twice gives the month
		// before the current one, where day 15 is marked gray and 16 has no mark.
		arrow(calendar, 1);
		StandIn.waitFor(() -> mark(calendar, 15) == R.mipmap.icon_day_blue_circle);
		assertEquals(0, mark(calendar, 14));
		arrow(calendar, 0);
		arrow(calendar, 0);
		StandIn.waitFor(() -> mark(calendar, 15) == R.mipmap.icon_day_gray_circle);
		assertEquals(0, mark(calendar, 16));
	}

	private static String page(Activity screen) {
		// The WebView's last loaded URL shows which page the screen opened.
		return shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl();
	}

	@Test
	public void subjectFourShowsItsProgressAndItsRuleAndTipPages() throws Exception {
		// A second student, whose data gives subject four 3 of 10 hours, so the bar shows 30.
		final ActivitySubjectFourN four = StandIn.open(StandIn.home("20160002", "654321"), R.id.rl_tab_four, ActivitySubjectFourN.class);
		StandIn.waitFor(() -> StandIn.text(four, R.id.tv_main_twotitle).length() > 0);
		assertEquals("安全文明驾驶", StandIn.text(four, R.id.tv_main_twotitle));
		assertEquals("已训3学时", StandIn.text(four, R.id.tv_finish_twotime));
		assertEquals("共10学时", StandIn.text(four, R.id.tv_all_twotime));
		assertEquals(30, bar(four, R.id.iv_twopb));
		assertEquals(30, ring(four));
		ActivityExamRule rule = StandIn.open(four, R.id.rl_exam_rule, ActivityExamRule.class);
		assertEquals("http://app.drivingschool.example/phoneDemo/km4hgbz.htm", page(rule));
		ActivityExamCheat cheat = StandIn.open(four, R.id.rl_exam_cheat, ActivityExamCheat.class);
		assertEquals("http://app.drivingschool.example/phoneDemo/km4ksmj.htm", page(cheat));
	}

	@Test
	public void safeDrivingPageOpensTheExamPagesAndTheTheoryApp() throws Exception {
		StandIn.home("20160001", "123456");
		// Built without an intent after logging in, so the screen reads the logged-in student from
		// what the login stored.
		ActivitySubjectFour four = Robolectric.buildActivity(ActivitySubjectFour.class).setup().get();
		four.findViewById(R.id.rl_exam_rule).performClick();
		Intent rule = shadowOf(four).getNextStartedActivity();
		assertEquals(ActivityExamRule.class.getName(), rule.getComponent().getClassName());
		// Both exam screens receive flag 4, which selects the subject-four pages.
		assertEquals(4, rule.getIntExtra("flag", -1));
		four.findViewById(R.id.rl_exam_cheat).performClick();
		Intent cheat = shadowOf(four).getNextStartedActivity();
		assertEquals(ActivityExamCheat.class.getName(), cheat.getComponent().getClassName());
		assertEquals(4, cheat.getIntExtra("flag", -1));
		// The theory app is not installed in the test's package manager, so both rows prompt for
		// it; the negative button closes each prompt before the next tap.
		for (int row : new int[] { R.id.lay_practice, R.id.lay_exam }) {
			four.findViewById(row).performClick();
			assertEquals("您还未安装安驾365APP,是否安装?", StandIn.dialogMessage());
			StandIn.click(R.id.btn_neg);
		}
	}

	@Test
	public void examPagesOfSubjectOneAndTheLearnCarProcess() throws Exception {
		ActivitySubjectOne one = subjectOne();
		ActivityExamRule rule = StandIn.open(one, R.id.rl_exam_rule, ActivityExamRule.class);
		assertEquals("http://app.drivingschool.example/phoneDemo/km1hgbz.htm", page(rule));
		ActivityExamCheat cheat = StandIn.open(one, R.id.rl_exam_cheat, ActivityExamCheat.class);
		assertEquals("http://app.drivingschool.example/phoneDemo/km1ksmj.htm", page(cheat));
		// Logs in again, because the process screen is reached from the home screen.
		ActivityLearnCarProcess process = StandIn.open(StandIn.home("20160001", "123456"), R.id.rl_tab_five, ActivityLearnCarProcess.class);
		assertEquals("学车流程", StandIn.text(process, R.id.tv_nav_title));
		assertEquals("http://app.drivingschool.example/phoneDemo/xclc.html", page(process));
	}

	@Test
	public void theTheoryAppIsDownloadedAndInstalled() throws Exception {
		final ActivitySubjectOne one = subjectOne();
		// The earlier download is deleted, so the size check below proves that this download wrote
		// the file.
		new File(ConfigUtil.downloadAppPath).delete();
		new File(ConfigUtil.downloadAppPath).getParentFile().mkdirs();
		one.findViewById(R.id.lay_practice).performClick();
		assertEquals("您还未安装安驾365APP,是否安装?", StandIn.dialogMessage());
		StandIn.click(R.id.btn_pos);
		final Intent[] install = new Intent[1];
		StandIn.waitFor(() -> (install[0] = shadowOf(one).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The install intent names the downloaded apk, which must not be empty.
		assertTrue(apk.getName().endsWith("anjia365.apk"));
		assertTrue(apk.length() > 0);
	}
}
