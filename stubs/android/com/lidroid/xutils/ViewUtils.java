// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets @ViewInject fields and @OnClick listeners from the activity's current view tree. Views
 * that are not found (e.g. before setContentView) are left alone, so inject can be called again.
 */
public final class ViewUtils {
	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		// Before the window has a decor view no id can be found; don't force one into existence.
		if (activity.getWindow() == null || activity.getWindow().peekDecorView() == null) return;
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = activity.findViewById(vi.value());
				if (v == null) continue;
				if (!f.getType().isInstance(v)) {
					Log.w("ViewUtils", "cannot set " + f + " to " + v.getClass().getName());
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				View.OnClickListener l = view -> invoke(m, activity, view);
				for (int id : oc.value()) {
					View v = activity.findViewById(id);
					if (v != null) v.setOnClickListener(l);
				}
			}
		}
	}

	private static void invoke(Method m, Object target, View view) {
		try {
			m.invoke(target, view);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
