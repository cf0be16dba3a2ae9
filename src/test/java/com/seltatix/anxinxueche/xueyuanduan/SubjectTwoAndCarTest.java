/*
 * Tests of subjects two and three, of booking a training car and of paying for a priced slot.
 * subject opens ActivitySubjectTwo from a home tile, and booking goes on to ActivityAppointCar and
 * waits for its two coaches. Filters and slot grids live in sheets over the screen, so withText
 * and slots search the whole decor view and settle runs the looper long enough for a sheet's
 * closing animation to end. priced books the coach's priced slot and builds the order confirmation
 * from the intent it starts. order finds that order in the server's data to check its status. The
 * payment answers are reset after every test.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachSchedule;
import com.seltatix.anxinxueche.xueyuanduan.model.SchoolParams;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectLog;
import com.seltatix.anxinxueche.xueyuanduan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Drawn for real (native graphics): the filter sheets close at the end of an animation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectTwoAndCarTest extends StandIn {

	@After
	public void unpaid() {
		PayTask.answerForTest("6001");
		WXAPIFactory.answerForTest(-2);
	}

	private static ActivitySubjectTwo subject(int tile) throws Exception {
		// Subject two and subject three tiles both open ActivitySubjectTwo; the tile decides which
		// subject it shows.
		final ActivitySubjectTwo two = StandIn.open(StandIn.home("20160001", "123456"), tile, ActivitySubjectTwo.class);
		StandIn.waitFor(() -> StandIn.text(two, R.id.tv_main_twotitle).length() > 0);
		return two;
	}

	@Test
	public void subjectTwoAndThreeShowTheirProgressAndTrainingLog() throws Exception {
		final ActivitySubjectTwo two = subject(R.id.rl_tab_two);
		final ListView log = (ListView) two.findViewById(R.id.list_view);
		// The training log arrives after the progress, so the test waits for its single entry.
		StandIn.waitFor(() -> log.getAdapter().getCount() == 1);
		assertEquals("科目二", StandIn.text(two, R.id.tv_nav_title));
		assertEquals("场地模拟", StandIn.text(two, R.id.tv_main_title));
		assertEquals("已训4学时", StandIn.text(two, R.id.tv_finish_time));
		assertEquals(100, SubjectOneAndFourTest.bar(two, R.id.iv_pb));
		assertEquals("场地实操", StandIn.text(two, R.id.tv_main_twotitle));
		assertEquals("共12学时", StandIn.text(two, R.id.tv_all_twotime));
		assertEquals(25, SubjectOneAndFourTest.ring(two));
		View row = log.getAdapter().getView(0, null, log);
		assertEquals("李志强教练的评价", ((TextView) row.findViewById(R.id.tv_coach)).getText().toString());
		assertEquals("倒车入库需加强练习", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("练车时长:  4小时", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_performance).getVisibility());
		((SubjectLog) log.getAdapter().getItem(0)).setLevel(null);
		log.getAdapter().getView(0, row, log);
		assertEquals(View.GONE, row.findViewById(R.id.iv_performance).getVisibility());

		ActivitySubjectTwo three = subject(R.id.rl_tab_three);
		assertEquals("科目三", StandIn.text(three, R.id.tv_nav_title));
		assertEquals("道路模拟", StandIn.text(three, R.id.tv_main_title));
		assertEquals("道路实操", StandIn.text(three, R.id.tv_main_twotitle));
	}

	private static ActivityAppointCar booking() throws Exception {
		ActivityAppointCar car = StandIn.open(subject(R.id.rl_tab_two), R.id.btn_study, ActivityAppointCar.class);
		coaches(car, 2);
		return car;
	}

	private static ListView coaches(final ActivityAppointCar car, final int count) throws Exception {
		final ListView list = (ListView) car.findViewById(R.id.lv_listview);
		StandIn.waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** The visible view that shows exactly the text, in the screen or a sheet over it. */
	static View withText(Activity screen, String text) {
		ArrayList<View> views = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			// findViewsWithText also matches views whose text only contains the text, so exact
			// equality is checked; isShown also requires every parent to be visible, which leaves
			// out a closed sheet.
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Opens a filter, taps the wheel's row and the sheet's "完成". */
	private static void filter(ActivityAppointCar car, int filter, String row) {
		car.findViewById(filter).performClick();
		// The wheel row is tapped first, then "完成" confirms it and sends the query.
		withText(car, row).performClick();
		withText(car, "完成").performClick();
		settle();
	}

	/** Lets a sheet's closing animation run to its end (drawn for real, see the class). */
	private static void settle() {
		// One second of looper time lets the closing animation run to its end before the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void close(ActivityAppointCar car) {
		car.findViewById(R.id.iv_close).performClick();
		settle();
	}

	private static GridView slots(ActivityAppointCar car, ListView coaches, int coach) {
		// The item click is given no view; the adapter position and id alone open the coach's slot
		// sheet.
		coaches.performItemClick(null, coach, coach);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<GridView> grids = StandIn.views(car.getWindow().getDecorView(), GridView.class);
		// The sheet's grid is the last GridView in tree order once the sheet is open.
		return grids.get(grids.size() - 1);
	}

	/** The names of the coaches the list shows, once it shows that many. */
	private static String names(ActivityAppointCar car, int count) throws Exception {
		ListView list = coaches(car, count);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Joined with commas, so the expected names in the tests can be split to get the
			// count, as in "王建国,李志强" giving 2.
			names.append(i == 0 ? "" : ",").append(((CoachSchedule) list.getAdapter().getItem(i)).getCoachName());
		}
		return names.toString();
	}

	@Test
	public void theFiltersQueryTheCoachesAgain() throws Exception {
		ActivityAppointCar car = booking();
		// The date starts as tomorrow.
		assertEquals(LocalDate.now().plusDays(1).toString(), StandIn.text(car, R.id.tv_date));
		// 王建国's four stars, in a row reused for 李志强's two.
		ListView list = coaches(car, 2);
		View row = list.getAdapter().getView(0, null, list);
		// Coach 0's row lights its third star; binding coach 1 into the same row must reset that
		// star to the unlit color.
		ImageView third = (ImageView) row.findViewById(R.id.iv_grade_3);
		assertEquals(R.mipmap.dengjixingliang, shadowOf(third.getDrawable()).getCreatedFromResId());
		list.getAdapter().getView(1, row, list);
		assertEquals(R.color.line, shadowOf(third.getDrawable()).getCreatedFromResId());
		// A date picked on the wheel and left unconfirmed is not queried.
		car.findViewById(R.id.rl_date).performClick();
		withText(car, LocalDate.now().toString()).performClick();
		// A touch on the sheet's outer container closes it without "完成", so the date stays
		// tomorrow and no query is sent.
		car.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		settle();
		// Each pair is a subject and the coaches expected for it; after the last pick only one
		// coach is left, whose single slot carries that subject.
		String[][] picks = { { "倒车入库", "王建国" }, { "坡道起步", "李志强" }, { "场地实操", "王建国,李志强" }, { "侧方停车", "王建国" } };
		for (String[] pick : picks) {
			filter(car, R.id.rl_subject, pick[0]);
			assertEquals(pick[0], StandIn.text(car, R.id.tv_subject));
			assertEquals(pick[1], names(car, pick[1].split(",").length));
		}
		GridView grid = slots(car, coaches(car, 1), 0);
		assertEquals(1, grid.getAdapter().getCount());
		View slot = grid.getAdapter().getView(0, null, grid);
		assertEquals("10:00 - 12:00", ((TextView) slot.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("侧方停车", ((TextView) slot.findViewById(R.id.tv_subject_content)).getText().toString());
		close(car);
		// Back to a subject that both coaches teach before the time filter is tried alone.
		filter(car, R.id.rl_subject, "场地实操");
		coaches(car, 2);
		filter(car, R.id.rl_time, "10:00");
		assertEquals("10:00 - 14:00", StandIn.text(car, R.id.tv_time));
		assertEquals(1, slots(car, coaches(car, 1), 0).getAdapter().getCount());
	}

	@Test
	public void coachesShowWithoutSubjectChoicesAndNoBookableDayIsSaid() throws Exception {
		StandIn.home("20160001", "123456");
		// An intent with the subject id set directly, so the screen lists both coaches without any
		// subject choice.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAppointCar.class).putExtra("subjectId", "002");
		assertEquals("王建国,李志强", names(Robolectric.buildActivity(ActivityAppointCar.class, intent).setup().get(), 2));

		SchoolParams params = ShareData.getSchoolParams(RuntimeEnvironment.getApplication());
		// An empty number of days ahead counts as zero bookable days: a toast says so, and
		// confirming the date sheet leaves the date empty.
		params.setAheadDay("");
		ShareData.setSchoolParams(RuntimeEnvironment.getApplication(), params);
		ActivityAppointCar car = Robolectric.buildActivity(ActivityAppointCar.class, intent).setup().get();
		assertTrue(ShadowToast.showedToast("当前可预约的天数为0"));
		// Waits for the loading dialog to close before the date sheet is opened.
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		car.findViewById(R.id.rl_date).performClick();
		withText(car, "完成").performClick();
		assertEquals("", StandIn.text(car, R.id.tv_date));
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSlotOpensTheSuccessPageOrTheOrderConfirmation() throws Exception {
		ActivityAppointCar car = booking();
		filter(car, R.id.rl_date, LocalDate.now().toString());
		GridView grid = slots(car, coaches(car, 1), 0);
		grid.performItemClick(null, 0, 0);
		View submit = car.findViewById(R.id.btnSubmit);
		// Today's only slot can be chosen but leaves submit disabled.
		assertFalse(submit.isEnabled());
		close(car);

		filter(car, R.id.rl_date, LocalDate.now().plusDays(1).toString());
		grid = slots(car, coaches(car, 2), 0);
		grid.performItemClick(null, 0, 0);
		submit = car.findViewById(R.id.btnSubmit);
		// Tomorrow's first slot of coach 0 enables submit, and saving it opens the success page at
		// 08:00.
		assertTrue(submit.isEnabled());
		submit.performClick();
		StandIn.waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
		ActivityAppointSuccess success = StandIn.next(car, ActivityAppointSuccess.class);
		assertTrue(StandIn.text(success, R.id.tv_tip).contains(LocalDate.now().plusDays(1) + " 08:00"));

		ActivitySureOrder order = priced(car);
		assertEquals("120.00元", StandIn.text(order, R.id.tv_money));
		assertEquals("预约时间: 10:00-12:00", StandIn.text(order, R.id.tv_appoint_time));
	}

	/** Books the coach's priced slot, which opens the order confirmation. */
	private static ActivitySureOrder priced(final ActivityAppointCar car) throws Exception {
		GridView grid = slots(car, coaches(car, 2), 0);
		// Slot 1 of coach 0 is the priced one; submitting it opens the order confirmation with
		// scheduleIndex 1 and 120.00 to pay.
		grid.performItemClick(null, 1, 1);
		car.findViewById(R.id.btnSubmit).performClick();
		StandIn.waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
		Intent intent = shadowOf(car).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("scheduleIndex", -1));
		return Robolectric.buildActivity(ActivitySureOrder.class, intent).setup().get();
	}

	private static JSONObject order(ActivitySureOrder screen) throws Exception {
		// The order number follows the fixed label prefix in the text.
		String no = StandIn.text(screen, R.id.tv_order_no).substring("订单号: ".length());
		for (Object o : StandIn.server().data().getJSONArray("orders")) {
			if (no.equals(((JSONObject) o).getString("orderNo"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError("no order " + no);
	}

	@Test
	public void payingWithAlipay() throws Exception {
		final ActivitySureOrder order = priced(booking());
		order.findViewById(R.id.rl_alipay).performClick();
		// The Alipay answer left by the previous test's reset makes the payment fail, so the order
		// stays at status 1 and the button is restored for another try.
		order.findViewById(R.id.tv_sure).performClick();
		StandIn.waitFor(() -> StandIn.dialogMessage() != null);
		assertEquals("支付失败", StandIn.dialogMessage());
		assertEquals("1", order(order).getString("orderStatus"));
		assertTrue(order.findViewById(R.id.tv_sure).isClickable());
		assertEquals("确认支付", StandIn.text(order, R.id.tv_sure));

		// An answer of "9000" makes the payment succeed, which moves the order to status 2 and
		// opens the success page.
		PayTask.answerForTest("9000");
		order.findViewById(R.id.tv_sure).performClick();
		StandIn.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		StandIn.next(order, ActivityAppointSuccess.class);
		assertEquals("2", order(order).getString("orderStatus"));
	}

	@Test
	public void payingWithWeixin() throws Exception {
		ActivityAppointCar car = booking();
		final ActivitySureOrder screen = priced(car);
		// Without the Alipay row tapped, the confirmation pays with Weixin, and with Weixin not
		// installed it only shows the install message.
		screen.findViewById(R.id.tv_sure).performClick();
		StandIn.waitFor(() -> StandIn.dialogMessage() != null);
		assertEquals("没有安装微信不能支付，请先下载微信并安装！", StandIn.dialogMessage());
		assertTrue(screen.findViewById(R.id.tv_sure).isClickable());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(screen.getPackageManager()).installPackage(weixin);
		WXAPIFactory.answerForTest(0);
		// A new confirmation screen is built from the same intent after Weixin's package is
		// installed and the answer is set to 0.
		ActivityController<ActivitySureOrder> controller = Robolectric.buildActivity(ActivitySureOrder.class, screen.getIntent()).setup();
		final ActivitySureOrder order = controller.get();
		order.findViewById(R.id.tv_sure).performClick();
		StandIn.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		// The order screen is paused and stopped, as when the payment screen covers it; the
		// success page opens only when it is restarted and resumed afterwards.
		controller.pause().stop();
		final WXPayEntryActivity pay = StandIn.next(order, WXPayEntryActivity.class);
		// The payment entry screen finishes by itself, and by then the server already has the
		// order as paid.
		StandIn.waitFor(pay::isFinishing);
		assertEquals("2", order(order).getString("orderStatus"));
		controller.restart().resume();
		StandIn.next(order, ActivityAppointSuccess.class);
	}

	@Test
	public void subjectThreesStaticPageOpensTheCarBooking() throws Exception {
		StandIn.home("20160001", "123456");
		// Value 3 opens the subject three page, whose booking lists a single coach.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitySubjectThree.class).putExtra("value", 3);
		ActivitySubjectThree three = Robolectric.buildActivity(ActivitySubjectThree.class, intent).setup().get();
		assertEquals("道路模拟", StandIn.text(three, R.id.tv_main_title));
		assertEquals("共 21学时", StandIn.text(three, R.id.tv_all_twotime));
		ActivityAppointCar car = StandIn.open(three, R.id.btn_study, ActivityAppointCar.class);
		assertEquals("李志强", names(car, 1));
	}
}
