/*
 * Robolectric tests of the training-progress screen for student 20160001. progress() opens
 * ActivityTrainSchedule through StandIn.open and waits for its expandable list to fill. One test
 * reads the lessons of the three subject groups straight from the adapter. The other clicks a
 * lesson and checks the ActivityLearnCarDetail it starts. Expected dates are counted back from the
 * day the test runs.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TrainingProgressTest extends StandIn {

	private static ActivityTrainSchedule progress() throws Exception {
		final ActivityTrainSchedule progress = StandIn.open(StandIn.home("20160001", "123456"), R.id.rl_tab_six, ActivityTrainSchedule.class);
		final ExpandableListView list = (ExpandableListView) progress.findViewById(R.id.expendlist);
		// The groups fill after the screen opens, so the test waits for a child in group 2, the
		// third; reading earlier would find the groups empty.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(2) > 0);
		return progress;
	}

	/**
	 * Builds a row from the adapter with no view to reuse, so the group need not be expanded
	 * before its children are read.
	 */
	private static String child(ExpandableListView list, int group, int child, int id) {
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheLessonsUnderSubjectsOneTwoAndThree() throws Exception {
		ExpandableListView list = (ExpandableListView) progress().findViewById(R.id.expendlist);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		assertEquals("交规理论", child(list, 0, 0, R.id.tv_type));
		assertEquals("模拟考试", child(list, 0, 1, R.id.tv_type));
		assertEquals("场地模拟", child(list, 1, 0, R.id.tv_type));
		assertEquals(LocalDate.now().minusDays(7).toString(), child(list, 1, 0, R.id.tv_date));
		assertEquals("08:00-12:00", child(list, 1, 0, R.id.tv_time));
		assertEquals("4", child(list, 1, 0, R.id.tv_target_hours));
		assertEquals("道路模拟", child(list, 2, 0, R.id.tv_type));
	}

	@Test
	public void aLessonOpensItsDetail() throws Exception {
		ActivityTrainSchedule progress = progress();
		ExpandableListView list = (ExpandableListView) progress.findViewById(R.id.expendlist);
		// A child has a flat position only while its group is expanded, and that position is
		// looked up rather than fixed because it depends on which groups are open. With only group
		// 1 open and no list headers, group 0 is row 0, group 1 is row 1 and its first child is
		// row 2.
		list.expandGroup(1);
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(null, row, 0);
		final ActivityLearnCarDetail detail = StandIn.next(progress, ActivityLearnCarDetail.class);
		// The detail fills after the screen opens, so reading before the order number appears
		// would find empty fields.
		StandIn.waitFor(() -> StandIn.text(detail, R.id.tv_appoint_number).length() > 0);
		assertEquals("预约单号：A103", StandIn.text(detail, R.id.tv_appoint_number));
		assertEquals("已完成", StandIn.text(detail, R.id.tv_appoint_status));
		assertEquals(LocalDate.now().minusDays(7) + " [08:00-12:00]", StandIn.text(detail, R.id.tv_date1));
		assertEquals("4小时", StandIn.text(detail, R.id.tv_time1));
		assertEquals("一号训练场", StandIn.text(detail, R.id.tv_place1));
		ImageView level = (ImageView) detail.findViewById(R.id.iv_performance);
		// The shadow records which resource the drawable was made from, so this checks which level
		// image was chosen.
		assertEquals(R.mipmap.jige, shadowOf(level.getDrawable()).getCreatedFromResId());
		ListView log = (ListView) detail.findViewById(R.id.lv_listview);
		assertEquals(2, log.getAdapter().getCount());
		View item = log.getAdapter().getView(0, null, log);
		assertEquals("6/10", ((TextView) item.findViewById(R.id.tv_success_rate_car)).getText().toString());
		assertEquals("回方向慢", ((TextView) item.findViewById(R.id.tv_coach_comment_car)).getText().toString());
		assertEquals("倒车入库需加强练习", StandIn.text(detail, R.id.tv_comment1));
		assertEquals("张三", StandIn.text(detail, R.id.tv_coach));
		assertEquals("教学态度：5分", StandIn.text(detail, R.id.tv_teach_attitude));
		assertEquals("教练很耐心", StandIn.text(detail, R.id.tv_teach_content));
	}
}
