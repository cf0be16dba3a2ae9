/*
 * Exercises the appointment list and everything reached from it: paging with pull gestures, and
 * paying through Alipay and WeChat with answers the tests set. It also covers the detail page with
 * its QR code, cancelling, refunding, evaluating and the monthly bill list. The list screen is
 * driven through an ActivityController, so tests can pause, stop, restart and resume it as another
 * screen comes and goes on top. Order state is read back from server().data() by order id, and
 * only orders of student 1001 count toward the list length. Payment answers set by a test are
 * reset after each one.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityAppointDetail;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMe;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMyBill;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityRefundDetail;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivitySpokeComment;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppointTest extends StandIn {

	@After
	public void unpaid() {
		// Puts both payment answers back to the failing ones, "6001" and -2, so a success set in
		// one test does not carry into the next.
		PayTask.answerForTest("6001");
		WXAPIFactory.answerForTest(-2);
	}

	/**
	 * Opens row 2 of the me list after a fresh login and builds the started screen from its
	 * intent. It then waits until the first page of orders is in the adapter.
	 */
	private static ActivityController<ActivityMyAppoint> appointments() throws Exception {
		ActivityMe me = MeTest.me("20160001", "123456");
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 2, 2);
		ActivityController<ActivityMyAppoint> controller = Robolectric.buildActivity(ActivityMyAppoint.class,
				shadowOf(me).getNextStartedActivity()).setup();
		final ListView list = list(controller.get());
		waitFor(() -> list.getAdapter().getCount() > 0);
		return controller;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_listview);
	}

	/**
	 * Counts the server's orders for student 1001, which is the length of the list once fully
	 * paged.
	 */
	private static int orders() throws Exception {
		int count = 0;
		for (Object o : server().data().getJSONArray("orders")) {
			count += "1001".equals(((JSONObject) o).getString("studentId")) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Returns the server's own object, so changes made through it are seen by the server; an
	 * unknown id fails the test.
	 */
	private static JSONObject order(String orderId) throws Exception {
		for (Object o : server().data().getJSONArray("orders")) {
			if (orderId.equals(((JSONObject) o).getString("orderId"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(orderId);
	}

	/** Pulls the list down at its top, or up at its bottom. */
	private static void pull(ActivityMyAppoint screen, boolean down) {
		ListView list = list(screen);
		// The list is first scrolled to the end being pulled, and the looper idled so the scroll
		// takes effect before the touch.
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = screen.findViewById(R.id.pullToRefreshLayout);
		// Down at y 20 and up at y 300 is a downward drag of 280 pixels; the reverse is an upward
		// drag.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, down ? 20 : 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, down ? 300 : 20, 0));
	}

	@Test
	public void theOrdersArePagedRefreshedAndLoadedToTheLastPage() throws Exception {
		final ActivityMyAppoint screen = appointments().get();
		final ListView list = list(screen);
		final int all = orders();
		// The first page holds 10 orders, newest order time first.
		assertEquals(10, list.getAdapter().getCount());
		String newest = ((ItemMyAppoint) list.getAdapter().getItem(0)).getOrderTime();
		assertTrue(newest.compareTo(((ItemMyAppoint) list.getAdapter().getItem(9)).getOrderTime()) > 0);
		// Each upward pull must add rows, and the loop ends when all of the student's orders are
		// shown; one more pull only toasts that this is the last page.
		while (list.getAdapter().getCount() < all) {
			final int before = list.getAdapter().getCount();
			pull(screen, false);
			waitFor(() -> list.getAdapter().getCount() > before);
		}
		assertEquals(all, list.getAdapter().getCount());
		pull(screen, false);
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());
		// A downward pull reloads from the start, back to one page of 10.
		pull(screen, true);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	private static int position(ListView list, String orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (orderId.equals(((ItemMyAppoint) list.getAdapter().getItem(i)).getOrderId())) {
				return i;
			}
		}
		throw new AssertionError(orderId);
	}

	/** Taps the button of the order's row ("支付" or "评价"). */
	private static void rowButton(ActivityMyAppoint screen, String orderId, String label) {
		ListView list = list(screen);
		// getView with no view to reuse builds a fresh row bound to the order; its button text
		// tells paying from evaluating.
		View row = list.getAdapter().getView(position(list, orderId), null, list);
		TextView button = (TextView) row.findViewById(R.id.iv_comment);
		assertEquals(label, button.getText().toString());
		button.performClick();
	}

	private static void payWith(ActivityMyAppoint screen, int way) {
		// Order 1002 is the default unpaid order.
		payWith(screen, "1002", way);
	}

	private static void payWith(ActivityMyAppoint screen, String orderId, int way) {
		rowButton(screen, orderId, "支付");
		// The latest dialog is the payment chooser, and way is the id of its Alipay or WeChat
		// entry.
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
	}

	@Test
	public void payingAnUnpaidOrderFromTheList() throws Exception {
		ActivityController<ActivityMyAppoint> controller = appointments();
		final ActivityMyAppoint screen = controller.get();
		// With the reset answers Alipay fails, and WeChat fails first because its package is not
		// installed.
		payWith(screen, R.id.tv_alipay);
		waitFor(() -> "支付失败".equals(dialogMessage()));
		payWith(screen, R.id.tv_webchatpay);
		waitFor(() -> dialogMessage().startsWith("没有安装微信"));

		// Once the WeChat package is installed, paying starts the entry activity, which runs while
		// the list is stopped. The list shows the failure on resume, and a second stop and resume
		// shows nothing new and starts nothing. The order stays at status 1.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(screen.getPackageManager()).installPackage(weixin);
		payWith(screen, R.id.tv_webchatpay);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		controller.pause().stop();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		controller.restart().resume();
		assertEquals("支付失败!", dialogMessage());
		controller.pause().stop().restart().resume();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("1", order("1002").getString("orderStatus"));

		// Answer 9000 makes Alipay succeed: the success screen names the order's work date, and
		// the order moves to status 2.
		PayTask.answerForTest("9000");
		payWith(screen, R.id.tv_alipay);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		ActivityAppointSuccess success = next(screen, ActivityAppointSuccess.class);
		assertTrue(text(success, R.id.tv_tip).contains(order("1002").getString("workDate")));
		assertEquals("2", order("1002").getString("orderStatus"));

		// Answer 0 makes WeChat succeed for order 1011. The entry activity finishes on its own,
		// and the success screen follows once the list resumes.
		WXAPIFactory.answerForTest(0);
		payWith(screen, "1011", R.id.tv_webchatpay);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		controller.pause().stop();
		final WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		waitFor(pay::isFinishing);
		controller.restart().resume();
		next(screen, ActivityAppointSuccess.class);
		assertEquals("2", order("1011").getString("orderStatus"));
	}

	/**
	 * Clicks the order's row with a freshly built view, then waits until the detail's scroll view
	 * becomes visible.
	 */
	private static ActivityAppointDetail detail(ActivityMyAppoint screen, String orderId) throws Exception {
		ListView list = list(screen);
		int row = position(list, orderId);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final ActivityAppointDetail detail = next(screen, ActivityAppointDetail.class);
		waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Reads the QR image's pixels and decodes them with ZXing's QR reader, returning the text in
	 * the code.
	 */
	private static String qr(ActivityAppointDetail detail) throws Exception {
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_qrcode).getVisibility());
		Bitmap image = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void aRowOpensItsDetailWithTheCheckInOrCheckOutCode() throws Exception {
		ActivityController<ActivityMyAppoint> controller = appointments();
		ActivityMyAppoint screen = controller.get();
		// Not checked in: the reply leaves the check-in time out.
		order("1003").remove("attendTime");
		ActivityAppointDetail detail;
		try {
			detail = detail(screen, "1003");
		} finally {
			// The attendTime field is put back as an empty string whether or not the detail
			// opened.
			order("1003").put("attendTime", "");
		}
		assertEquals("预约单号:" + order("1003").getString("orderNo"), text(detail, R.id.tv_orderId));
		assertEquals("王建国", text(detail, R.id.tv_coach));
		assertEquals("8年教龄", text(detail, R.id.tv_coachAge));
		assertEquals("预约时间：10:00-12:00", text(detail, R.id.tv_appoint_time));
		assertEquals("120.00元", text(detail, R.id.tv_realType));
		// A paid order without a check-in time offers a refund and a code with scanType 1; order
		// 1005 gives scanType 2.
		assertEquals("退款", text(detail, R.id.iv_cancel));
		assertEquals("{\"appointmentId\":\"B1003\",\"scanType\":\"1\",\"coachId\":\"101\"}", qr(detail));
		assertEquals("{\"appointmentId\":\"B1005\",\"scanType\":\"2\",\"coachId\":\"102\"}", qr(detail(screen, "1005")));
		// Back from the detail pages, the list loads no further page.
		controller.pause().stop().restart().resume();
		// After the detail pages, a resume followed by a wait and an idle must still leave one
		// page of 10.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, list(screen).getAdapter().getCount());
	}

	/** Gives the reason in the dialog that asks for it, and OK. */
	private static void confirm(Dialog reasons, String reason) {
		((EditText) reasons.findViewById(R.id.edt_reason)).setText(reason);
		reasons.findViewById(R.id.ok).performClick();
	}

	@Test
	public void cancellingAndRefundingOrders() throws Exception {
		ActivityController<ActivityMyAppoint> controller = appointments();
		ActivityMyAppoint screen = controller.get();
		// Order 1013 shows no cancel button at all.
		assertEquals(View.INVISIBLE, detail(screen, "1013").findViewById(R.id.iv_cancel).getVisibility());
		final ActivityAppointDetail unpaid = detail(screen, "1001");
		assertEquals("取消预约", text(unpaid, R.id.iv_cancel));
		unpaid.findViewById(R.id.iv_cancel).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		// A blank reason is refused by dialog. A real one cancels order 1001, finishes the detail
		// with result code 5001 and sets the order's status to 4.
		confirm(reasons, " ");
		assertEquals("请输入取消订单原因,不能为空！", dialogMessage());
		click(R.id.btn_neg);
		confirm(reasons, "临时有事");
		waitFor(unpaid::isFinishing);
		assertEquals(5001, shadowOf(unpaid).getResultCode());
		assertEquals("4", order("1001").getString("orderStatus"));
		// The result is delivered between restart and resume, as on a real return, so the list
		// shows status 4 for the row and still holds one page of 10.
		controller.pause().stop().restart();
		shadowOf(screen).receiveResult(unpaid.getIntent(), 5001, null);
		controller.resume();
		final ListView list = list(screen);
		waitFor(() -> "4".equals(((ItemMyAppoint) list.getAdapter().getItem(position(list, "1001"))).getOrderStatus()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, list.getAdapter().getCount());

		final ActivityAppointDetail paid = detail(screen, "1004");
		assertEquals("退款", text(paid, R.id.iv_cancel));
		paid.findViewById(R.id.iv_cancel).performClick();
		reasons = ShadowDialog.getLatestDialog();
		// Paid order 1004 shows the 20% penalty tip in the reason dialog, and confirming sets
		// status 5.
		assertEquals("24小时之内取消预约,需缴纳20%的违约金", ((TextView) reasons.findViewById(R.id.tv_tip)).getText().toString());
		confirm(reasons, "考试改期");
		waitFor(paid::isFinishing);
		assertEquals("5", order("1004").getString("orderStatus"));

		ActivityAppointDetail refunded = detail(screen, "1004");
		assertEquals("退款详情", text(refunded, R.id.iv_cancel));
		final ActivityRefundDetail refund = open(refunded, R.id.iv_cancel, ActivityRefundDetail.class);
		waitFor(() -> text(refund, R.id.tv_shiji).length() > 0);
		// A refund of 120.00 minus a 20% penalty of 24.00 leaves 96.00 paid back.
		assertEquals("120.00元", text(refund, R.id.tv_tuikuan));
		assertEquals("24.00元", text(refund, R.id.tv_weiyue));
		assertEquals("96.00元", text(refund, R.id.tv_shiji));
		ListView steps = list(refund);
		// One refund step, numbered 1, for the submitted request.
		assertEquals(1, steps.getAdapter().getCount());
		View step = steps.getAdapter().getView(0, null, steps);
		assertEquals("提交退款申请", ((TextView) step.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1", ((TextView) step.findViewById(R.id.iv_big_circle)).getText().toString());
	}

	@Test
	public void evaluatingTheCoach() throws Exception {
		ActivityMyAppoint screen = appointments().get();
		// Order 1006 offers evaluation; sending with no text is refused first.
		rowButton(screen, "1006", "评价");
		ActivitySpokeComment comment = next(screen, ActivitySpokeComment.class);
		comment.findViewById(R.id.btnNavRight).performClick();
		assertEquals("评价内容不能为空，请填写评价内容！", dialogMessage());
		for (int bar : new int[] { R.id.teach_attitude, R.id.teach_technology }) {
			SeekBar seek = (SeekBar) comment.findViewById(bar);
			seek.setProgress(bar == R.id.teach_attitude ? 5 : 4);
			// setProgress does not call onStopTrackingTouch, so it is called by hand for the
			// screen to take the rating.
			shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		}
		((EditText) comment.findViewById(R.id.et_doc)).setText("讲解清楚,很有耐心");
		comment.findViewById(R.id.btnNavRight).performClick();
		// Ratings 5 and 4 and the text are stored as attitude, train and content in the order's
		// evaluation.
		waitFor(comment::isFinishing);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		JSONObject evaluation = order("1006").getJSONObject("evaluation");
		assertEquals("5", evaluation.getString("attitude"));
		assertEquals("4", evaluation.getString("train"));
		assertEquals("讲解清楚,很有耐心", evaluation.getString("content"));
	}

	@Test
	public void billsAreGroupedByMonth() throws Exception {
		ActivityMe me = MeTest.me("20160001", "123456");
		((ListView) me.findViewById(R.id.lv_listview)).performItemClick(null, 1, 1);
		ActivityMyBill bills = next(me, ActivityMyBill.class);
		final ExpandableListView months = (ExpandableListView) bills.findViewById(R.id.expendlist);
		final ExpandableListAdapter adapter = months.getExpandableListAdapter();
		// Waits for at least two month groups, and every group header must read as a four-digit
		// year and a two-digit month.
		waitFor(() -> adapter.getGroupCount() >= 2);
		List<String> rows = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			View group = adapter.getGroupView(g, false, null, months);
			assertTrue(((TextView) group.findViewById(R.id.tv_month)).getText().toString().matches("\\d{4}年\\d{2}月"));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, months);
				rows.add(((TextView) row.findViewById(R.id.tv_money)).getText().toString());
			}
		}
		// Payments show with a minus sign and refunds with a plus sign, each with its type in
		// brackets.
		assertTrue(rows.contains("-120.00(学员付款)"));
		assertTrue(rows.contains("+96.00(学员退款)"));
	}
}
