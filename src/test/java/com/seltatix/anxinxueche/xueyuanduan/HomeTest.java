/*
 * Checks the home screen reached through StandIn.home: the ad slider, the trained and total hours
 * and progress bar per subject, and where each tile leads. Home data loads asynchronously, so the
 * first test waits before reading anything. Tile taps are read from the started-intent queue, and
 * a null intent means the tap was refused.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandIn {

	@Test
	public void showsTheAdsAndTheHoursPerSubject() throws Exception {
		final MainActivity home = StandIn.home("20160001", "123456");
		final ViewGroup slider = (ViewGroup) home.findViewById(R.id.biz_slider);
		// Waits on both the subject-four total and the first slide's drawable, since both must be
		// loaded before the assertions below.
		StandIn.waitFor(() -> StandIn.text(home, R.id.te_all_four).length() > 0
				&& ((ImageView) slider.getChildAt(0)).getDrawable() != null);
		assertEquals(2, slider.getChildCount());
		assertEquals("已训6学时", StandIn.text(home, R.id.te_yixun_one));
		assertEquals("共12学时", StandIn.text(home, R.id.te_all_one));
		// 6 of 12 hours trained gives 50; with 0 trained the bar is 0 whatever the total.
		assertEquals(50, ((ProgressBar) home.findViewById(R.id.progress_one)).getProgress());
		assertEquals("已训4学时", StandIn.text(home, R.id.te_yixun_two));
		assertEquals(25, ((ProgressBar) home.findViewById(R.id.progress_two)).getProgress());
		assertEquals("已训0学时", StandIn.text(home, R.id.te_yixun_three));
		assertEquals("共24学时", StandIn.text(home, R.id.te_all_three));
		assertEquals("共10学时", StandIn.text(home, R.id.te_all_four));
		assertEquals(0, ((ProgressBar) home.findViewById(R.id.progress_four)).getProgress());
	}

	/**
	 * Pops the next started intent, so each tap sees only its own; the result is null when the tap
	 * started nothing.
	 */
	private static Intent tap(MainActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity home = StandIn.home("20160001", "123456");
		// Subjects two and three open the same screen and differ only by the subject extra, "002"
		// or "003".
		assertEquals(ActivitySubjectOne.class.getName(), tap(home, R.id.rl_tab_one).getComponent().getClassName());
		Intent two = tap(home, R.id.rl_tab_two);
		assertEquals(ActivitySubjectTwo.class.getName(), two.getComponent().getClassName());
		assertEquals("002", two.getStringExtra("subject"));
		Intent three = tap(home, R.id.rl_tab_three);
		assertEquals(ActivitySubjectTwo.class.getName(), three.getComponent().getClassName());
		assertEquals("003", three.getStringExtra("subject"));
		assertEquals(ActivitySubjectFourN.class.getName(), tap(home, R.id.rl_tab_four).getComponent().getClassName());
		assertEquals(ActivityLearnCarProcess.class.getName(), tap(home, R.id.rl_tab_five).getComponent().getClassName());
		assertEquals(ActivityTrainSchedule.class.getName(), tap(home, R.id.rl_tab_six).getComponent().getClassName());
		assertEquals(ActivityMe.class.getName(), tap(home, R.id.rl_tab_eight).getComponent().getClassName());
	}

	@Test
	public void withoutAnAdmissionCodeSubjectsTwoAndThreeAreClosed() throws Exception {
		// This account has no admission code, so taps on subjects two and three start nothing and
		// show the reason in a dialog instead.
		MainActivity home = StandIn.home("20160002", "654321");
		assertNull(tap(home, R.id.rl_tab_two));
		assertEquals("您还没有获得驾驶技能准考证号,暂时不能进行科目二的预约", StandIn.dialogMessage());
		assertNull(tap(home, R.id.rl_tab_three));
		assertEquals("您还没有获得驾驶技能准考证号,暂时不能进行科目三的预约", StandIn.dialogMessage());
	}
}
