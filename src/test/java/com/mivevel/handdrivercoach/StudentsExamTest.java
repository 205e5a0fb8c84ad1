/*
 * Drives the coach's student list, a student's detail, exam booking and the exam bookings query
 * under Robolectric. Before each test the backend is reset to its seed data and coach zhangjl is
 * signed in. Each test opens a screen from a home screen tile, polls the main looper until the
 * asynchronous reply has filled the list, and then checks rows, visibilities, toasts and the
 * intents the app starts. Screens are built one by one with Support.start, so results between them
 * are handed back by hand with receiveResult. bookings() counts exam bookings straight from the
 * backend to see what a step changed.
 */
package com.mivevel.handdrivercoach;

import static com.mivevel.handdrivercoach.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mivevel.handdrivercoach.activity.BenCheDetailActivity;
import com.mivevel.handdrivercoach.activity.BenCheXueYuanActivity;
import com.mivevel.handdrivercoach.activity.KaoShiDetailActivity;
import com.mivevel.handdrivercoach.activity.KaoShiYuYueActivity;
import com.mivevel.handdrivercoach.activity.YuYueDialog;

import coachbackend.CoachBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** J5-J8: the coach's students, a student's detail, booking an exam, the exam bookings query. */
@RunWith(RobolectricTestRunner.class)
public class StudentsExamTest {
	/**
	 * Kept so bookings() can query the backend directly, without going through any screen.
	 */
	private CoachBackend server;
	/**
	 * The intent the sign-in screen starts; fromHome builds the home screen from it in every test.
	 */
	private Intent home;

	/**
	 * Runs before every test, so a booking made in one test (the count going from 2 to 3) never
	 * reaches another.
	 */
	@Before
	public void signInCoach1() {
		server = freshServer();
		home = signIn("zhangjl", "123456");
	}

	@Test
	public void studentsListCallsAndOpensDetail() {
		BenCheXueYuanActivity list = students();
		ListView lv = list.findViewById(R.id.lst_benche_xueyuan);
		// Thirteen students belong to this coach in the seed data; noExamPlansClosesTheScreen
		// relies on position 12 being the last.
		assertEquals(13, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("李明", text(first, R.id.txt_benche_name));
		assertEquals("科目二学习中", text(first, R.id.txt_benche_dangqianzhuangtai));
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE, View.GONE };
		// One row view is passed back as convertView for positions 0 to 3. That catches an adapter
		// that keeps the booking button's old visibility on a reused view: rows 0 and 1 must show
		// the button and rows 2 and 3 must hide it.
		View recycled = null;
		for (int i = 0; i < 4; i++) {
			recycled = lv.getAdapter().getView(i, recycled, lv);
			assertEquals("KsyyState of row " + i, shown[i], recycled.findViewById(R.id.btn_benche_yuyue).getVisibility());
		}
		// Tapping the name area calls the student, while an item click on the row (assertDetail)
		// opens the detail with that student's uid.
		first.findViewById(R.id.lay_benche_name).performClick();
		assertCall(nextActivity(), "13703710101");
		assertDetail(lv, 2, "103");
	}

	@Test
	public void studentsSearchClearAndClose() {
		BenCheXueYuanActivity list = students();
		ListView lv = list.findViewById(R.id.lst_benche_xueyuan);
		View bar = list.findViewById(R.id.searchLayout);
		list.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// A blank entry of two spaces counts as empty, so the search button only shows the toast.
		type(list, R.id.searchEdit, "  ");
		list.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals("请输入搜索内容", toast());
		type(list, R.id.searchEdit, "王");
		list.findViewById(R.id.pu_top_btn_right).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertDetail(lv, 0, "102");
		// Clearing empties the box but keeps the filtered list: the count stays at 1 until the bar
		// is closed.
		list.findViewById(R.id.btn_clear).performClick();
		settle();
		assertEquals("", text(list.getWindow().getDecorView(), R.id.searchEdit));
		assertEquals(1, lv.getAdapter().getCount());
		// Closing the bar with the left button hides it and reloads all 13 students without
		// finishing the screen.
		list.findViewById(R.id.pu_top_btn_left).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		waitUntil(() -> lv.getAdapter().getCount() == 13);
		list.findViewById(R.id.pu_top_btn_right).performClick();
		type(list, R.id.searchEdit, "王");
		list.findViewById(R.id.searchBtn).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// Back while the bar is open only closes it and reloads; the screen finishes on the next
		// left-button tap.
		pressBack(list);
		assertEquals(View.GONE, bar.getVisibility());
		waitUntil(() -> lv.getAdapter().getCount() == 13);
		assertFalse(list.isFinishing());
		list.findViewById(R.id.pu_top_btn_left).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void studentDetailShowsFieldsAndSubjects() {
		ListView lv = students().findViewById(R.id.lst_benche_xueyuan);
		// The detail is started with the intent the list built for row 1, so the uid extra is
		// exactly what the app sends.
		BenCheDetailActivity detail = start(BenCheDetailActivity.class, assertDetail(lv, 1, "102"));
		View v = detail.getWindow().getDecorView();
		waitUntil(() -> "王芳".equals(text(v, R.id.txt_bcxy_xyxm)));
		// Expected texts, paired by index with ids below; the two arrays must keep the same length
		// and order.
		String[] want = { "女", "25", "郑州市二七区大学路17号", "410103200102061137", "13703710102", "C1", "2026-01-15", "20260115102",
				"SL260115102", "41012601102", "初学", "合格", "2026-02-10", "不合格", "2026-04-15" };
		int[] ids = { R.id.txt_bcxy_xb, R.id.txt_bcxy_age, R.id.txt_bcxy_zz, R.id.txt_bcxy_sfzh, R.id.txt_bcxy_sjh, R.id.txt_bcxy_cx,
				R.id.txt_bcxy_bmrq, R.id.txt_bcxy_xh, R.id.txt_bcxy_slbh, R.id.txt_bcxy_dabh, R.id.txt_bcxy_xxlx,
				R.id.txt_bcxy_km1_ksjg, R.id.txt_bcxy_km1_ksrq, R.id.txt_bcxy_km2_ksjg, R.id.txt_bcxy_km2_ksrq };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(v, ids[i]));
		}
		// For this student the first two subject blocks show and the third is gone; km1's gz text
		// shows while km2's is gone.
		int[] blocks = { R.id.lay_bcxy_km1, R.id.lay_bcxy_km2, R.id.lay_bcxy_km3, R.id.txt_bcxy_km1_gz, R.id.txt_bcxy_km2_gz };
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE };
		for (int i = 0; i < blocks.length; i++) {
			assertEquals("view " + i, shown[i], v.findViewById(blocks[i]).getVisibility());
		}
		// A uid with no student in the data gives a toast instead of a filled screen.
		start(BenCheDetailActivity.class, new Intent().putExtra("uid", "999"));
		waitForToast("未找到该学员");
	}

	@Test
	public void bookingAnExamReturnsToTheReloadedList() {
		BenCheXueYuanActivity list = students();
		ListView lv = list.findViewById(R.id.lst_benche_xueyuan);
		row(lv, 0).findViewById(R.id.btn_benche_yuyue).performClick();
		// The list starts the exam screen for a result with request code 3, and the result sent
		// back later must carry this intent.
		IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
		assertStarted(KaoShiDetailActivity.class, toDetail.intent);
		assertEquals(3, toDetail.requestCode);
		KaoShiDetailActivity detail = start(KaoShiDetailActivity.class, toDetail.intent);
		ListView plans = detail.findViewById(R.id.lst_kaoshi_detail);
		waitUntil(() -> plans.getAdapter().getCount() == 2);
		View e03 = row(plans, 1);
		assertEquals("C1", text(e03, R.id.txt_kaoshi_leixing));
		assertEquals("科目二", text(e03, R.id.txt_kaoshi_kemu));
		assertEquals("6", text(e03, R.id.txt_kaoshi_minge));
		e03.findViewById(R.id.btn_kaoshi_yuyue).performClick();
		IntentForResult toDialog = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(2, toDialog.requestCode);
		YuYueDialog dialog = start(YuYueDialog.class, toDialog.intent);
		dialog.findViewById(R.id.lay_yuyue_y).performClick();
		waitUntil(dialog::isFinishing);
		assertEquals("预约成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The seed data holds 2 bookings for this coach, so one confirmed booking makes 3.
		assertEquals(3, bookings());
		// The dialog's RESULT_OK reaches the exam screen only through this call; the screen then
		// finishes itself with result code -2.
		shadowOf(detail).receiveResult(toDialog.intent, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(-2, shadowOf(detail).getResultCode());
		// On code -2 from this request the list reloads, and the booked student's button is then
		// gone, as it was for rows 2 and 3.
		shadowOf(list).receiveResult(toDetail.intent, -2, null);
		waitUntil(() -> row(lv, 0).findViewById(R.id.btn_benche_yuyue).getVisibility() == View.GONE);
	}

	@Test
	public void dialogCancelBooksNothingAndFullPlanIsRefused() {
		KaoShiDetailActivity detail = plansOf101();
		ListView plans = detail.findViewById(R.id.lst_kaoshi_detail);
		waitUntil(() -> plans.getAdapter().getCount() == 2);
		// dialogFor resets the toasts, so the null check after a cancel proves the cancel itself
		// showed none.
		YuYueDialog dialog = dialogFor(detail, row(plans, 1));
		dialog.findViewById(R.id.lay_yuyue_n).performClick();
		assertTrue(dialog.isFinishing());
		settle();
		assertNull(toast());
		assertEquals(2, bookings());
		// Plan 0 is full: confirming shows the refusal toast, closes the dialog with
		// RESULT_CANCELED and books nothing.
		dialog = dialogFor(detail, row(plans, 0));
		dialog.findViewById(R.id.lay_yuyue_y).performClick();
		waitForToast("该考试计划名额已满");
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertEquals(2, bookings());
	}

	@Test
	public void noExamPlansClosesTheScreen() {
		BenCheXueYuanActivity list = students();
		ListView lv = list.findViewById(R.id.lst_benche_xueyuan);
		// Row 12, the last student, has no exam plans, so the exam screen shows a toast and
		// finishes at once.
		row(lv, 12).findViewById(R.id.btn_benche_yuyue).performClick();
		KaoShiDetailActivity detail = start(KaoShiDetailActivity.class, nextActivity());
		waitForToast("没有考试计划");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void examBookingsSearchCloseAndCall() {
		KaoShiYuYueActivity q = fromHome(R.id.lay_home_kaoshiyuyue, KaoShiYuYueActivity.class);
		ListView lv = q.findViewById(R.id.lst_kaoshi_yuyue);
		// Two exam bookings exist for this coach in the seed data, the same ones bookings()
		// counts.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		View first = row(lv, 0);
		assertEquals("吴敏", text(first, R.id.txt_kaoshi_name));
		assertEquals("科目二", text(first, R.id.txt_kaoshi_kemu));
		assertEquals("惠济区科目二考场", text(first, R.id.txt_kaoshi_didian));
		first.findViewById(R.id.lay_kaoshi_phone).performClick();
		assertCall(nextActivity(), "13703710108");
		View bar = q.findViewById(R.id.searchLayout);
		q.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		q.findViewById(R.id.pu_top_btn_right).performClick();
		assertEquals("请输入搜索内容", toast());
		type(q, R.id.searchEdit, "赵");
		q.findViewById(R.id.pu_top_btn_right).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1 && "赵强".equals(text(row(lv, 0), R.id.txt_kaoshi_name)));
		q.findViewById(R.id.btn_clear).performClick();
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		// The first back closes the bar and reloads both bookings; only the second back finishes
		// the screen.
		pressBack(q);
		assertEquals(View.GONE, bar.getVisibility());
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertFalse(q.isFinishing());
		pressBack(q);
		assertTrue(q.isFinishing());
	}

	/**
	 * Builds a home screen from the signed-in intent, taps the tile, checks which screen it starts
	 * and opens that one.
	 */
	private <T extends Activity> T fromHome(int tile, Class<T> cls) {
		return open(start(MainActivity.class, home), tile, cls);
	}

	/**
	 * Waits for the first reply, so callers start with the list filled.
	 */
	private BenCheXueYuanActivity students() {
		BenCheXueYuanActivity list = fromHome(R.id.lay_home_benchexueyuan, BenCheXueYuanActivity.class);
		ListView lv = list.findViewById(R.id.lst_benche_xueyuan);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Opens the exam screen straight from the extras for student 101, without going through the
	 * list.
	 */
	private static KaoShiDetailActivity plansOf101() {
		return start(KaoShiDetailActivity.class, new Intent().putExtra("stuid", "101").putExtra("num", 2));
	}

	private static YuYueDialog dialogFor(KaoShiDetailActivity detail, View plan) {
		ShadowToast.reset();
		plan.findViewById(R.id.btn_kaoshi_yuyue).performClick();
		return start(YuYueDialog.class, shadowOf(detail).getNextStartedActivityForResult().intent);
	}

	/**
	 * Counts the entries in the Result array of the backend's bookings reply for JlId 1.
	 */
	private int bookings() {
		return JsonParser.parseString(server.call("/AppService/jlExambooksel.ashx", "JlId", "1")).getAsJsonObject()
				.getAsJsonArray("Result").size();
	}

	/**
	 * Clicks the row with its position as id, checks the detail screen and its uid, and returns
	 * the intent so a test can start that detail.
	 */
	private static Intent assertDetail(ListView lv, int position, String uid) {
		lv.performItemClick(row(lv, position), position, position);
		Intent intent = nextActivity();
		assertStarted(BenCheDetailActivity.class, intent);
		assertEquals(uid, intent.getStringExtra("uid"));
		return intent;
	}

	private static void assertCall(Intent intent, String number) {
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:" + number, intent.getDataString());
	}

	/**
	 * Builds a fresh view with no convertView each time, so it always shows the adapter's current
	 * data.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}
}
