// Stand-in for the SlidingMenu library, written for this project from the app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu ("behind") under the content ("above"). Opening shows the menu at the behind width
 * and moves the content right by that width; closing hides the menu and moves the content back.
 * No animation or dragging. The secondary (right) menu is kept in the view tree but, as only
 * mode LEFT exists, never shown.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind, secondary;
	private View above;
	private boolean open;
	private int behindWidth = -1, behindOffset;
	private CanvasTransformer behindTransformer, aboveTransformer;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		secondary = new FrameLayout(context);
		secondary.setVisibility(GONE);
		addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** Sets the content view, drawn above the menus. */
	public void setContent(View view) {
		if (above != null) removeView(above);
		above = view;
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		addView(view);
		update();
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, secondary, true);
	}

	public void setMode(int mode) {
		// Any mode but LEFT throws here, while the library also accepts RIGHT and LEFT_RIGHT.
		if (mode != LEFT) throw new IllegalArgumentException("only SlidingMenu.LEFT is supported");
	}

	/** Menu width when open: screen width minus this offset, unless setBehindWidth is used later. */
	public void setBehindOffsetRes(int dimenResId) {
		behindOffset = getResources().getDimensionPixelSize(dimenResId);
		behindWidth = -1;
		update();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		update();
	}

	// Fading and the menu's scroll scale only matter while dragging, which this stand-in does not do.
	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setBackgroundImage(int drawableResId) {
		setBackgroundResource(drawableResId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindTransformer = t;
		invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveTransformer = t;
		invalidate();
	}

	/** Opens the menu when closed, closes it when open. */
	public void toggle() {
		open = !open;
		update();
	}

	private int menuWidth() {
		if (behindWidth >= 0) return behindWidth;
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, w - behindOffset);
	}

	private void update() {
		int w = menuWidth();
		if (behind.getLayoutParams().width != w) {
			behind.getLayoutParams().width = w;
			behind.requestLayout();
		}
		behind.setVisibility(open ? VISIBLE : GONE);
		if (above != null) above.setTranslationX(open ? w : 0);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer t = child == above ? aboveTransformer : child == behind ? behindTransformer : null;
		if (t == null) return super.drawChild(canvas, child, drawingTime);
		int count = canvas.save();
		// percentOpen is only ever 0 or 1 here, while the library passes the fraction open as the
		// menu slides.
		t.transformCanvas(canvas, open ? 1f : 0f);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
