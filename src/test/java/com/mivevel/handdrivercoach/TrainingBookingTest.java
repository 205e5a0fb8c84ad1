/*
 * Checks training bookings, and completing one, with time coach wangjl signed in. For this coach
 * the same home tile that opens the student list in StudentsExamTest opens the bookings screen.
 * The list's adapter wraps a header and a footer around the data, so data row i sits at adapter
 * position i counted from 1, and rows() subtracts 2. The first page holds 10 rows, and loading
 * more brings the count to 16. Dates are LocalDate's ISO strings, so comparing them as strings
 * orders them by day.
 */
package com.mivevel.handdrivercoach;

import static com.mivevel.handdrivercoach.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivevel.handdrivercoach.activity.BenCheDetailActivity;
import com.mivevel.handdrivercoach.activity.PeixunWanchengActivity;
import com.mivevel.handdrivercoach.activity.PeixunYuyueActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9 training bookings (PeixunYuyueActivity, PeixunAdpter, XListView) and J10 completing one (PeixunWanchengActivity). */
@RunWith(RobolectricTestRunner.class)
public class TrainingBookingTest {
	/**
	 * Taken once when the class loads, in the yyyy-MM-dd form the rows and date choices show.
	 */
	private static final String TODAY = LocalDate.now().toString();

	private PeixunYuyueActivity screen;
	private ListView list;

	/**
	 * The intent that sign-in returns goes unused; open() starts the home screen from a plain
	 * intent.
	 */
	@Before
	public void signInTimeCoach() {
		Support.freshServer();
		Support.signIn("wangjl", "220046");
	}

	@Test
	public void homeTileShowsFirstPageAndRowOpensItsStudent() {
		open();
		assertEquals("培训预约查询", text(screen, R.id.pu_top_txt_title));
		// Position 5 is the fifth data row, since position 0 is the header; its item click carries
		// uid 205.
		assertEquals("高远", text(row(5), R.id.txt_benche_name));
		list.performItemClick(row(5), 5, 5);
		Intent detail = Support.nextActivity();
		Support.assertStarted(BenCheDetailActivity.class, detail);
		assertEquals("205", detail.getStringExtra("uid"));
	}

	@Test
	public void loadMoreAppendsUntilNoMoreAndPullToRefreshReloadsFirstPage() {
		open();
		View footer = Support.footer(list);
		// The first footer tap runs offline: the connection-failure toast shows and the list keeps
		// its 10 rows.
		Support.offline(footer::performClick, "服务器连接失败");
		footer.performClick();
		Support.waitUntil(() -> rows() == 16);
		assertEquals("高远", text(row(16), R.id.txt_benche_name));
		footer.performClick();
		// With every row loaded, the next tap shows the no-more toast, keeps 16 rows and hides the
		// footer until a pull reloads the first page.
		Support.waitForToast("无更多数据");
		assertEquals(16, rows());
		assertEquals(View.GONE, footer.getVisibility());
		Support.pull(list);
		Support.waitUntil(() -> rows() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void datesAndTimeSlotsFilterTheBookings() {
		open();
		// Before a date is chosen, the time-slot tab only shows a toast and leaves the choice list
		// hidden.
		screen.findViewById(R.id.tab_yuyueLayout).performClick();
		assertEquals("请先选择日期", Support.toast());
		assertEquals(View.GONE, screen.findViewById(R.id.siftLayout).getVisibility());

		screen.findViewById(R.id.tab_paixuLayout).performClick();
		// Index 0 stands for everything before today, followed by today, tomorrow and the day
		// after.
		assertEquals(Arrays.asList("今日前", TODAY, day(1), day(2)), choices());
		choose(0);
		Support.waitUntil(() -> rows() == 6);
		// Six bookings lie before today; each time text must sort before TODAY.
		for (String time : times()) {
			assertTrue(time, time.compareTo(TODAY) < 0);
		}
		screen.findViewById(R.id.tab_paixuLayout).performClick();
		choose(2);
		Support.waitUntil(() -> rows() == 3);
		assertEquals(day(1), text(screen, R.id.tab_left));
		// The slot list fills only after a reply, hence the wait; index 2 is the 16:00-18:00 slot,
		// which holds one booking.
		screen.findViewById(R.id.tab_yuyueLayout).performClick();
		Support.waitUntil(() -> choices().equals(Arrays.asList("08:00-10:00", "10:00-12:00", "16:00-18:00")));
		choose(2);
		Support.waitUntil(() -> rows() == 1);
		assertEquals(Arrays.asList(day(1) + " 16:00-18:00"), times());

		// Choosing another date drops the slot filter and resets the right tab's label, so all 4
		// of today's bookings show.
		screen.findViewById(R.id.tab_paixuLayout).performClick();
		choose(1);
		Support.waitUntil(() -> rows() == 4);
		assertEquals("选择时间段", text(screen, R.id.tab_right));
		for (String time : times()) {
			assertTrue(time, time.startsWith(TODAY));
		}
	}

	@Test
	public void searchFindsByNameAndClosingReloads() {
		open();
		screen.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
		// Nothing has been typed yet, so the empty-search toast shows.
		screen.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals("请输入搜索内容", Support.toast());
		Support.type(screen, R.id.searchEdit, "马超");
		screen.findViewById(R.id.pu_top_btn_right).performClick();
		// Three bookings belong to 马超, at data rows 1 to 3.
		Support.waitUntil(() -> rows() == 3);
		for (int i = 1; i <= 3; i++) {
			assertEquals("马超", text(row(i), R.id.txt_benche_name));
		}
		// Closing the search reloads only the first page and keeps the screen open.
		screen.findViewById(R.id.pu_top_btn_left).performClick();
		Support.waitUntil(() -> rows() == 10);
		assertEquals(View.GONE, screen.findViewById(R.id.searchLayout).getVisibility());
		assertFalse(screen.isFinishing());
		Support.footer(list).performClick();
		Support.waitUntil(() -> rows() == 16);
		// Even with 16 rows loaded, opening search and pressing back reloads just the first 10.
		screen.findViewById(R.id.pu_top_btn_right).performClick();
		Support.pressBack(screen);
		Support.waitUntil(() -> rows() == 10);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void completingAnOpenRowAsStudentAbsentMarksItDone() {
		open();
		// Row 1 is already done, so its button starts nothing; the null check runs on an empty
		// started-activity queue.
		Button done = button(1);
		assertEquals("已完成", done.getText().toString());
		done.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertEquals("完成", button(5).getText().toString());
		button(5).performClick();
		Intent intent = Support.nextActivity();
		Support.assertStarted(PeixunWanchengActivity.class, intent);
		// The completion screen gets the booking's order id, which is 3005 for row 5.
		assertEquals("3005", intent.getStringExtra("orid"));
		PeixunWanchengActivity complete = Support.start(PeixunWanchengActivity.class, intent);
		((RadioButton) complete.findViewById(R.id.xywdRb)).setChecked(true);
		Support.type(complete, R.id.dianpingEdit, "学员未请假缺席");
		complete.findViewById(R.id.queren_btn).performClick();
		Support.waitForToast("提交成功");
		assertTrue(complete.isFinishing());

		// The completion screen is built on its own, so its result is passed to the list by hand;
		// the list then reloads row 5 with the new status and the done button.
		returnResult(intent, complete);
		Support.waitUntil(() -> "学员未到".equals(text(row(5), R.id.txt_benche_dangqianzhuangtai)));
		assertEquals("已完成", button(5).getText().toString());
	}

	@Test
	public void doneChoiceCompletesAndAnOrderAlreadyCompletedIsRefused() {
		open();
		button(8).performClick();
		Intent intent = Support.nextActivity();
		PeixunWanchengActivity first = Support.start(PeixunWanchengActivity.class, intent);
		PeixunWanchengActivity second = Support.start(PeixunWanchengActivity.class, intent);
		((RadioButton) first.findViewById(R.id.xywdRb)).setChecked(true);
		((RadioButton) first.findViewById(R.id.pxwcRb)).setChecked(true);
		first.findViewById(R.id.queren_btn).performClick();
		Support.waitForToast("提交成功");

		// The second screen was opened before the first one submitted; the backend refuses its
		// submit with a toast, and the screen stays open.
		second.findViewById(R.id.queren_btn).performClick();
		Support.waitForToast("该预约已处理");
		assertFalse(second.isFinishing());

		returnResult(intent, first);
		// The row's status then reads the same text the done button carries.
		Support.waitUntil(() -> "已完成".equals(text(row(8), R.id.txt_benche_dangqianzhuangtai)));
	}

	private void open() {
		screen = Support.open(Support.start(MainActivity.class), R.id.lay_home_benchexueyuan, PeixunYuyueActivity.class);
		list = (ListView) screen.findViewById(R.id.list_fencheYuyue);
		// Waits for the first page before any test step.
		Support.waitUntil(() -> rows() == 10);
	}

	private void returnResult(Intent intent, PeixunWanchengActivity child) {
		// Passes on the child's recorded result code and data, as the platform would when the
		// child finishes.
		shadowOf(screen).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private int rows() {
		// Subtracts the header and footer views that the adapter wraps around the data.
		return list.getAdapter().getCount() - 2;
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private Button button(int position) {
		return (Button) row(position).findViewById(R.id.btn_benche_yuyue);
	}

	private List<String> times() {
		List<String> times = new ArrayList<>();
		for (int i = 1; i <= rows(); i++) {
			times.add(text(row(i), R.id.txt_benche_shijian));
		}
		return times;
	}

	private List<String> choices() {
		ListView sift = (ListView) screen.findViewById(R.id.siftListView);
		List<String> choices = new ArrayList<>();
		for (int i = 0; i < sift.getAdapter().getCount(); i++) {
			choices.add(text(sift.getAdapter().getView(i, null, sift), R.id.tv_item_name));
		}
		return choices;
	}

	/**
	 * Clicks the label view of a fresh row, so the choice is made by the label's own click
	 * handling, not by the list's item clicks.
	 */
	private void choose(int index) {
		ListView sift = (ListView) screen.findViewById(R.id.siftListView);
		sift.getAdapter().getView(index, null, sift).findViewById(R.id.tv_item_name).performClick();
	}

	/**
	 * Returns the ISO date that many days after today, matching the labels in the date choices.
	 */
	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}
}
