/*
 * Robolectric tests of app start-up and of BaseActivity's dialogs, run on ActivityStartPage
 * screens built with setup(), which drives each screen through create, start and resume. The tests
 * expect StandIn.dialogMessage to give the showing dialog's text, and null once it closes, and use
 * StandIn.click to press a dialog button by id.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.StoredData;
import com.seltatix.anxinxueche.xueyuanduan.base.AXApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StandIn {

	@Test
	public void launcherOpensStartPageInTheApplication() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// The launcher intent must resolve first to ActivityStartPage.
		assertEquals(ActivityStartPage.class.getName(), found.get(0).activityInfo.name);

		ActivityStartPage page = Robolectric.buildActivity(ActivityStartPage.class, launcher).setup().get();
		// The application object the framework created must be the one AXApplication hands out and
		// also the one the activity sees.
		assertSame(RuntimeEnvironment.getApplication(), AXApplication.getXCApplication());
		assertSame(AXApplication.getXCApplication(), page.getApplication());
		// Showing the start page alone must leave the first-open flag set.
		assertTrue(StoredData.getInstance().isFirstOpen());
	}

	@Test
	public void backTwiceFinishesEveryScreen() {
		ActivityController<ActivityStartPage> first = Robolectric.buildActivity(ActivityStartPage.class).setup();
		ActivityStartPage second = Robolectric.buildActivity(ActivityStartPage.class).setup().get();

		// The first press only shows the toast and leaves every screen open.
		second.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(first.get().isFinishing());

		// The second press finishes both the pressed screen and the older one, so exiting covers
		// every open screen.
		second.onBackPressed();
		assertTrue(first.get().isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void dialogsShowTheirTextAndCallBack() {
		BaseActivity page = Robolectric.buildActivity(ActivityStartPage.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		page.ShowConfirmDialog(page, "确定要取消吗?", new LTAlertDialog.IDialogButtonClickCallback() {
			@Override
			public void onConfirm() {
				calls.add("confirm");
			}

			@Override
			public void onCancel() {
				calls.add("cancel");
			}
		});
		assertEquals("确定要取消吗?", StandIn.dialogMessage());
		assertEquals(View.VISIBLE, org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).getVisibility());
		StandIn.click(R.id.btn_pos);
		// Null here means the positive button both called onConfirm and closed the dialog.
		assertEquals(null, StandIn.dialogMessage());

		page.ShowConfirmDialog(page, "再问一次", new LTAlertDialog.IDialogButtonClickCallback() {
			@Override
			public void onConfirm() {
				calls.add("confirm");
			}

			@Override
			public void onCancel() {
				calls.add("cancel");
			}
		});
		StandIn.click(R.id.btn_neg);

		page.ShowNormalDialog(page, "保存成功!", new LTAlertDialog.IDialogConfirmClickCallBack() {
			@Override
			public void onConfirm() {
				calls.add("ok");
			}
		});
		assertEquals("保存成功!", StandIn.dialogMessage());
		// A normal dialog hides the positive button, so its one visible button is btn_neg, which
		// must call onConfirm.
		assertEquals(View.GONE, org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).getVisibility());
		StandIn.click(R.id.btn_neg);
		// Each callback must have run exactly once and in order: confirm, then cancel, then the
		// normal dialog's confirm.
		assertEquals("[confirm, cancel, ok]", calls.toString());
	}
}
