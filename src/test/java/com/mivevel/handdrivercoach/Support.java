package com.mivevel.handdrivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivevel.handdrivercoach.login.LoginActivity;

import coachbackend.CoachBackend;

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
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < deadline);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep();
		}
	}

	/** Lets the replies of requests already sent arrive. */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the next activity any part of the app starts. */
	static Intent nextActivity() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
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
}
