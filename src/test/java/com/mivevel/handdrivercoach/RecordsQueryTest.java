/*
 * Robolectric tests for the record screens that open from the home tiles: appraisal and complaint
 * lists, the search screen with its date wheels, and the result lists for performance, vehicle
 * repair and upkeep, and fuel. Every test starts from the signed-in MainActivity that the setup
 * method builds, opens a screen through Support.open, and then polls until the list adapter holds
 * the expected row count. The query helper chains the search flow. It uses pick to set the start
 * and end dates on the wheel dialog, clicks the search button, checks the extras of the resulting
 * intent, and starts the result activity from that intent. The row helpers unwrap a
 * HeaderViewListAdapter, so the load-more footer never counts as a data row.
 */
package com.mivevel.handdrivercoach;

import static com.mivevel.handdrivercoach.Support.footer;
import static com.mivevel.handdrivercoach.Support.imageRes;
import static com.mivevel.handdrivercoach.Support.open;
import static com.mivevel.handdrivercoach.Support.pull;
import static com.mivevel.handdrivercoach.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevel.handdrivercoach.activity.CheLiangWeihuActivity;
import com.mivevel.handdrivercoach.activity.JiaYouJiLuActivity;
import com.mivevel.handdrivercoach.activity.PingJiaJiLuActivity;
import com.mivevel.handdrivercoach.activity.YeJiChaXunActivity;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.wheeldate.WheelAdapter;
import com.mivevel.handdrivercoach.view.wheeldate.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordsQueryTest {
	/**
	 * Home screen created by the setup method before each test; every test reaches its screens
	 * through the tiles on it.
	 */
	private MainActivity home;

	/**
	 * Calls Support.freshServer first and signs in only after that, so each test gets its own home
	 * activity.
	 */
	@Before
	public void signIn() {
		Support.freshServer();
		home = Support.start(MainActivity.class, Support.signIn("zhangjl", "123456"));
	}

	@Test
	public void appraisalsThenComplaintsTab() {
		PingJiaJiLuActivity screen = open(home, R.id.lay_home_tousupingjia, PingJiaJiLuActivity.class);
		ListView appraisals = (ListView) screen.findViewById(R.id.lst_pingjia_jilu);
		// The list is filled asynchronously, so the test polls the count. The rows helper counts
		// only adapter data, so five means five appraisals and excludes any footer.
		Support.waitUntil(() -> rows(appraisals) == 5);
		// row asks the adapter for a new view with a null convertView, so the assertions read
		// bound data and do not depend on what is laid out on screen.
		View first = row(appraisals, 0);
		assertEquals("冯雪", text(first, R.id.txt_pingjiajilu_ren));
		assertEquals("满意", text(first, R.id.text_pingjia));
		// A delta of 0 makes the rating comparison exact.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_txt_pingjiajilu_ren_pingfen)).getRating(), 0);
		assertEquals(2f, ((RatingBar) row(appraisals, 2).findViewById(R.id.rb_txt_pingjiajilu_ren_pingfen)).getRating(), 0);

		// A fresh instance is built from the same intent and recreated, so the tab switch below
		// runs on an activity that has just gone through recreation.
		screen = Robolectric.buildActivity(PingJiaJiLuActivity.class, screen.getIntent()).setup().recreate().get();
		screen.findViewById(R.id.rb_pingjia_right).performClick();
		ListView complaints = (ListView) screen.findViewById(R.id.lst_tousu_jilu);
		Support.waitUntil(() -> rows(complaints) == 4);
		String[] people = {"周杰", "王芳", "刘洋", "郑浩"};
		for (int i = 0; i < 4; i++) {
			assertEquals(people[i], text(row(complaints, i), R.id.txt_tousu_ren));
			// The first two complaints carry one status label and the last two carry the other.
			assertEquals(i < 2 ? "未处理" : "已处理", text(row(complaints, i), R.id.tt_tousu_chuli));
		}
		assertEquals("投诉评价记录", title(screen));
	}

	@Test
	public void complaintRowsExpandAndTabsFollowTheSwipe() {
		PingJiaJiLuActivity screen = open(home, R.id.lay_home_tousupingjia, PingJiaJiLuActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.activity_pingjia_class);
		RadioButton left = (RadioButton) screen.findViewById(R.id.rb_pingjia_left);
		RadioButton right = (RadioButton) screen.findViewById(R.id.rb_pingjia_right);
		// Moving the pager to page 1 must check the right radio button and uncheck the left, which
		// shows that the tabs follow the swipe.
		pager.setCurrentItem(1);
		assertTrue(right.isChecked());
		assertFalse(left.isChecked());
		ListView complaints = (ListView) screen.findViewById(R.id.lst_tousu_jilu);
		Support.waitUntil(() -> rows(complaints) == 4);
		// Settling lets the list lay out its children, because shown and tap read on-screen
		// children by position.
		Support.settle();
		// The first tap on row 2 expands only that row, and row 1 stays collapsed. The second tap
		// at the next step collapses row 2 again.
		tap(complaints, 2);
		assertEquals(View.VISIBLE, shown(complaints, 2).findViewById(R.id.contentLayout).getVisibility());
		// The expected content text begins with full-width spaces, and the row shows them as they
		// are.
		assertEquals("　　约好的练车时间被临时取消。", text(shown(complaints, 2), R.id.txt_tousu_content));
		assertEquals(View.GONE, shown(complaints, 1).findViewById(R.id.contentLayout).getVisibility());
		tap(complaints, 2);
		assertEquals(View.GONE, shown(complaints, 2).findViewById(R.id.contentLayout).getVisibility());

		pager.setCurrentItem(0);
		assertTrue(left.isChecked());
		assertFalse(right.isChecked());
		// Clicking the right radio button moves the pager back to page 1, so the link also works
		// from tab to pager.
		right.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(left.isChecked());
	}

	@Test
	public void searchScreenTitlesAndTabsFollowTheTile() {
		// One SearchActivity class serves three tiles. The title, the tab labels and whether the
		// tab bar is visible all depend on which tile opened it.
		SearchActivity search = open(home, R.id.lay_home_yejichaxun, SearchActivity.class);
		assertEquals("业绩查询", title(search));
		assertEquals("报名业绩", text(search, R.id.tab_left));
		assertEquals("培训业绩", text(search, R.id.tab_right));
		assertEquals(View.VISIBLE, search.findViewById(R.id.topTab).getVisibility());
		search = open(home, R.id.lay_home_cheliangweihu, SearchActivity.class);
		assertEquals("车辆维护", title(search));
		assertEquals("维修记录", text(search, R.id.tab_left));
		assertEquals("维护记录", text(search, R.id.tab_right));
		search = open(home, R.id.lay_home_jiayoujilu, SearchActivity.class);
		assertEquals("加油记录", title(search));
		assertEquals(View.GONE, search.findViewById(R.id.topTab).getVisibility());
		// With IsTimeCoach set to 1, the performance tile opens the search screen without its tab
		// bar.
		SharedDataUtil.setSharedIntData(home, "IsTimeCoach", 1);
		search = open(home, R.id.lay_home_yejichaxun, SearchActivity.class);
		assertEquals(View.GONE, search.findViewById(R.id.topTab).getVisibility());
	}

	@Test
	public void datesArePickedOnTheWheelsAndBadRangesRefused() {
		SearchActivity search = open(home, R.id.lay_home_yejichaxun, SearchActivity.class);
		// The search button and the end-date field both refuse to act before a start date exists.
		// They show a toast and open no dialog.
		search.findViewById(R.id.baoming_btn).performClick();
		assertEquals("请选择开始日期", Support.toast());
		search.findViewById(R.id.tx_end).performClick();
		assertEquals("请先选择开始日期", Support.toast());
		assertNull(ShadowDialog.getLatestDialog());

		search.findViewById(R.id.tx_start).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<WheelView> wheels = wheels(dialog);
		// The wheels begin at today's date. value joins them with dashes, so this compares against
		// ActivityHelper.getSysDate in year-month-day form.
		Support.settle();
		assertEquals(ActivityHelper.getSysDate(), value(wheels));
		turn(wheels.get(0), "2026");
		turn(wheels.get(1), "01");
		turn(wheels.get(2), "31");
		// Dragging the month wheel one row moves it from 01 to 02. The day index drops from 31 to
		// 28 because February 2026 has 28 days, and the day wheel is rebuilt with 28 items.
		drag(wheels.get(1), -1);
		assertEquals("2026-02-28", value(wheels));
		assertEquals(28, wheels.get(2).getAdapter().getItemsCount());
		// Dragging two rows toward later years moves 2026 to 2028, a leap year, so the day wheel
		// grows to 29 items. The next drag returns the year to 2026.
		drag(wheels.get(0), -2);
		assertEquals(29, wheels.get(2).getAdapter().getItemsCount());
		drag(wheels.get(0), 2);
		turn(wheels.get(2), "10");
		// ok clicks the first button found in the dialog tree and takes it as the confirm button.
		// After that the dialog closes and the start field shows the chosen date.
		ok(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("2026-02-10", text(search, R.id.tx_start));
		search.findViewById(R.id.baoming_btn).performClick();
		assertEquals("请选择结束日期", Support.toast());

		// An end date one day before the start is refused. The dialog stays open and the end field
		// keeps its prompt text.
		dialog = pick(search, R.id.tx_end, "2026-02-09");
		assertEquals("结束日期不能小于开始日期", Support.toast());
		assertTrue(dialog.isShowing());
		assertEquals("请选择结束日期", text(search, R.id.tx_end));
		// An end date equal to the start is accepted, so the range check refuses only an end that
		// is strictly earlier.
		assertFalse(pick(search, R.id.tx_end, "2026-02-10").isShowing());
		assertEquals("2026-02-10", text(search, R.id.tx_end));
	}

	@Test
	public void performanceListsEnrolmentsWithTotalAndPages() {
		YeJiChaXunActivity result = query(R.id.lay_home_yejichaxun, false, "2026-01-01", "2026-12-31", YeJiChaXunActivity.class);
		ListView list = (ListView) result.findViewById(R.id.lst_baomingyeji);
		// The first page shows 10 rows while the total field reports 12. One footer click loads
		// the remaining 2.
		Support.waitUntil(() -> rows(list) == 10);
		assertEquals("报名业绩详情", title(result));
		assertEquals("12", text(result, R.id.txt_yeji_zongrensdhu));
		loadMore(list);
		Support.waitUntil(() -> rows(list) == 12);
	}

	@Test
	public void performanceShowsTrainingPassRates() {
		YeJiChaXunActivity result = query(R.id.lay_home_yejichaxun, true, "2026-04-01", "2026-05-31", YeJiChaXunActivity.class);
		ListView list = (ListView) result.findViewById(R.id.lst_peixunyeji);
		Support.waitUntil(() -> rows(list) == 4);
		assertEquals("培训业绩详情", title(result));
		View second = row(list, 1);
		assertEquals("2026-04", text(second, R.id.txt_peixun_yuefen));
		assertEquals("科目二", text(second, R.id.txt_peixun_kaoshi));
		assertEquals("3", text(second, R.id.txt_peixun_renshu));
		assertEquals("2", text(second, R.id.txt_peixun_hege));
		// 2 passed out of 3 gives 66.666…, which is shown rounded to one decimal as 66.7%.
		assertEquals("66.7%", text(second, R.id.txt_peixun_hegelv));
		// The training tab hides the total-people row.
		assertEquals(View.GONE, result.findViewById(R.id.lay_yeji_zongrensdhu).getVisibility());
	}

	@Test
	public void vehicleRepairsAndMaintenancePageWithTheirLabels() {
		CheLiangWeihuActivity repairs = query(R.id.lay_home_cheliangweihu, false, "2026-01-01", "2026-12-31", CheLiangWeihuActivity.class);
		ListView list = (ListView) repairs.findViewById(R.id.lst_cheliangweihu);
		Support.waitUntil(() -> rows(list) == 10);
		assertEquals("车辆维修详情", title(repairs));
		assertEquals("维修人:", text(row(list, 0), R.id.tt_weihu_ren));
		assertEquals(R.drawable.img_weixiu_detail, imageRes(row(list, 0).findViewById(R.id.img_weihu_type)));
		// A load-more that fails offline must not stop paging. The next click still appends the
		// 11th row.
		Support.offline(() -> loadMore(list), "连接网络失败");
		loadMore(list);
		Support.waitUntil(() -> rows(list) == 11);

		// The right tab switches the same activity to upkeep records, with different labels and a
		// different type icon. The shorter date range yields 2 rows.
		CheLiangWeihuActivity upkeep = query(R.id.lay_home_cheliangweihu, true, "2026-01-06", "2026-01-27", CheLiangWeihuActivity.class);
		ListView list2 = (ListView) upkeep.findViewById(R.id.lst_cheliangweihu);
		Support.waitUntil(() -> rows(list2) == 2);
		assertEquals("车辆维护详情", title(upkeep));
		assertEquals("维护费用:", text(row(list2, 0), R.id.tt_weihu_feiyong));
		assertEquals("二级保养", text(row(list2, 0), R.id.txt_weihu_leixing));
		assertEquals(R.drawable.img_weihu_detail, imageRes(row(list2, 0).findViewById(R.id.img_weihu_type)));
	}

	@Test
	public void fuelRecordsShowTheirTotalAndPage() {
		JiaYouJiLuActivity fuel = query(R.id.lay_home_jiayoujilu, false, "2026-01-01", "2026-12-31", JiaYouJiLuActivity.class);
		ListView list = (ListView) fuel.findViewById(R.id.lst_jiayou_jilu);
		Support.waitUntil(() -> rows(list) == 10);
		assertEquals("加油记录详情", title(fuel));
		assertEquals("569.5", text(fuel, R.id.txt_jiayou_zong));
		Support.offline(() -> loadMore(list), "连接网络失败");
		loadMore(list);
		// The second page brings the list from 10 to 14 rows.
		Support.waitUntil(() -> rows(list) == 14);
	}

	@Test
	public void fuelFailedReplyHidesTotalAndStopsPaging() {
		JiaYouJiLuActivity fuel = query(R.id.lay_home_jiayoujilu, false, "2026-01-01", "2026-03-31", JiaYouJiLuActivity.class);
		ListView list = (ListView) fuel.findViewById(R.id.lst_jiayou_jilu);
		View total = fuel.findViewById(R.id.lay_jiayou_zong);
		Support.waitUntil(() -> total.getVisibility() == View.VISIBLE);
		String coach = SharedDataUtil.getSharedStringData(fuel, "CoachId");
		// Clearing CoachId makes the next page request fail. The failed reply hides the total and
		// hides the footer, so no further load-more can be clicked.
		SharedDataUtil.setSharedStringData(fuel, "CoachId", "");
		loadMore(list);
		Support.waitUntil(() -> total.getVisibility() == View.GONE);
		assertEquals("缺少参数：jlId", Support.toast());
		assertEquals(View.GONE, footer(list).getVisibility());

		// CoachId is restored, and a pull-to-refresh reloads from the start. The total and the
		// footer both come back, with the total for January to March.
		SharedDataUtil.setSharedStringData(fuel, "CoachId", coach);
		pull(list);
		Support.waitUntil(() -> total.getVisibility() == View.VISIBLE);
		assertEquals("165.5", text(fuel, R.id.txt_jiayou_zong));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	/**
	 * Opens the search screen from the given tile, chooses the right tab if asked, picks both
	 * dates and clicks search. It then checks the dates and pagePos carried in the next intent and
	 * returns the result activity started from that intent.
	 */
	private <T extends Activity> T query(int tile, boolean rightTab, String start, String end, Class<T> cls) {
		SearchActivity search = open(home, tile, SearchActivity.class);
		if (rightTab) {
			search.findViewById(R.id.tab_rightLayout).performClick();
		}
		pick(search, R.id.tx_start, start);
		pick(search, R.id.tx_end, end);
		search.findViewById(R.id.baoming_btn).performClick();
		Intent intent = Support.nextActivity();
		assertEquals(start, intent.getStringExtra("startTime"));
		assertEquals(end, intent.getStringExtra("endTime"));
		// The fuel tile has no tabs, so pagePos is checked only for the other result screens.
		// Without the extra, the check would fall back to the default of -1.
		if (cls != JiaYouJiLuActivity.class) {
			assertEquals(rightTab ? 1 : 0, intent.getIntExtra("pagePos", -1));
		}
		Support.assertStarted(cls, intent);
		return Support.start(cls, intent);
	}

	/**
	 * Splits a year-month-day string on dashes and turns the three wheels to match. Each part must
	 * equal a wheel item exactly, for example "02" and not "2", or turn throws. The dialog is
	 * returned so the caller can see whether OK was refused.
	 */
	private static Dialog pick(Activity screen, int field, String date) {
		screen.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<WheelView> wheels = wheels(dialog);
		String[] ymd = date.split("-");
		for (int i = 0; i < 3; i++) {
			turn(wheels.get(i), ymd[i]);
		}
		ok(dialog);
		return dialog;
	}

	/**
	 * collect walks the tree depth-first, so the wheels come back in layout order: year, month,
	 * day. Anything other than three fails at once.
	 */
	private static List<WheelView> wheels(Dialog dialog) {
		List<WheelView> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), WheelView.class, found);
		assertEquals(3, found.size());
		return found;
	}

	private static void ok(Dialog dialog) {
		List<Button> buttons = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), Button.class, buttons);
		buttons.get(0).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <V> void collect(View view, Class<V> cls, List<? super V> found) {
		if (cls.isInstance(view)) {
			found.add((V) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), cls, found);
			}
		}
	}

	/**
	 * Finds the first item whose text equals the value and selects it directly, without scrolling.
	 * A missing value fails with an AssertionError naming it.
	 */
	private static void turn(WheelView wheel, String value) {
		WheelAdapter adapter = wheel.getAdapter();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			if (adapter.getItem(i).equals(value)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
		throw new AssertionError(value);
	}

	/**
	 * Joins each wheel's current item with dashes. For example, year 2026, month 02 and day 28
	 * give "2026-02-28".
	 */
	private static String value(List<WheelView> wheels) {
		StringBuilder date = new StringBuilder();
		for (WheelView wheel : wheels) {
			date.append(date.length() == 0 ? "" : "-").append(wheel.getAdapter().getItem(wheel.getCurrentItem()));
		}
		return date.toString();
	}

	/** Drags the wheel by the given number of rows (negative: upwards, to later items). */
	private static void drag(WheelView wheel, int rows) {
		// One row is taken as a fifth of the wheel height. The move goes 2 px past the target in
		// the drag direction before the pointer lifts at the exact offset. With a height of 250
		// and rows of -1, the move reaches y 48 and lifts at y 50.
		float row = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + rows * row + (rows > 0 ? 2 : -2), 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + rows * row, 0));
	}

	/**
	 * Returns the wrapped data adapter when the list has header or footer views, so counts and row
	 * views exclude the footer.
	 */
	private static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		return data(list).getCount();
	}

	private static View row(ListView list, int index) {
		return data(list).getView(index, null, list);
	}

	/**
	 * Returns the on-screen child for an adapter position, or null when that position is not laid
	 * out.
	 */
	private static View shown(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Passes the position as both the position and the id, then settles so the row's expand or
	 * collapse is applied before the caller reads it.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(shown(list, position), position, position);
		Support.settle();
	}

	/**
	 * Load-more is triggered by clicking the list's footer view.
	 */
	private static void loadMore(ListView list) {
		footer(list).performClick();
	}

	private static String title(Activity screen) {
		return text(screen, R.id.pu_top_txt_title);
	}
}
