/*
 * Holds the steps the app's Robolectric tests share. Backend replies arrive off the main looper,
 * so waitUntil and settle take turns idling the main looper and sleeping a little in real time.
 * start builds screens fully set up. nextActivity takes intents from the application's queue of
 * started activities, so an intent that is never taken is returned by a later call. offline runs a
 * step under a SecurityManager that refuses every connection and then puts the previous manager
 * back.
 */
package com.mivevel.handdrivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.handdrivercoach.login.LoginActivity;

import coachbackend.CoachBackend;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the app's tests: the backend stand-in, waiting for replies, signing in. */
final class Support {
	private Support() {
	}

	/** The running backend stand-in, with its seed data restored. */
	static CoachBackend freshServer() {
		CoachBackend server = CoachBackend.get();
		server.reset();
		return server;
	}

	/** Runs the main looper (and the time that passes on it) until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		// The limit is ten seconds of real time. Each round idles 50 ms of looper time and then
		// sleeps 10 ms, and a condition that already holds returns without idling.
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < deadline);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep();
		}
	}

	/** Lets the replies of requests already sent arrive. */
	static void settle() {
		// Runs twenty rounds of whatever is due on the main looper, with about 200 ms of real
		// sleep in all. Unlike waitUntil, it does not move the looper's clock.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	/** Waits for the next activity any part of the app starts. */
	static Intent nextActivity() {
		// The one-element array lets the lambda hand back the intent it took;
		// getNextStartedActivity removes that intent from the queue.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** Takes the step with the network down, every connection refused, until the toast shows. */
	static void offline(Runnable step, String toast) {
		// The old manager is restored in finally, so a timeout or a failing step does not leave
		// later tests offline.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new Offline());
		try {
			step.run();
			waitForToast(toast);
		} finally {
			System.setSecurityManager(old);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs in on the sign-in screen as a coach does and returns the screen it opens. */
	static Intent signIn(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_userName, user);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		return nextActivity();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps a view that opens another screen, checks which one and opens it. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		Intent intent = nextActivity();
		assertStarted(cls, intent);
		return start(cls, intent);
	}

	static int imageRes(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static void pressBack(Activity activity) {
		// Both halves are sent because the platform takes the back action on the key-up that
		// follows a down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** XListView's load-more footer, the list's last item. */
	static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Pulls the list down from its top and lets go, as a coach refreshes it. */
	static void pull(ListView list) {
		// All three events share the down time t; the pointer moves from y 10 to y 400, a
		// 390-pixel pull, and lifts there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * Allows every permission check, so installing and removing the manager itself works, but
	 * refuses every connect, which makes the app's socket connections fail.
	 */
	private static final class Offline extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkConnect(String host, int port) {
			throw new SecurityException("offline");
		}
	}
}
