/*
 * Vertical wheel that shows five rows of adapter items, with the middle row, currentItem,
 * highlighted. Dragging moves the text by offset and steps currentItem once per full row,
 * notifying listeners on each change. Releasing resets offset, so the text snaps to the current
 * row. setAdapter must be called before the view is measured, drawn or given an index.
 */
package com.mivevel.handdrivercoach.view.wheeldate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动转动，中间一行为当前项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		super(context);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		// Rows are twice the text size: at scaled density 1.5 the text is 27 pixels, so rows are
		// 54 pixels and the view is 270 pixels tall.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current index into the new adapter's range, firing listeners if it moves.
		setCurrentItem(currentItem);
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 转到第index项（超出范围时取最近的一项）
	 */
	public void setCurrentItem(int index) {
		// Clamped to the range, so stepping past either end stops at the first or last item;
		// listeners fire only on a real change.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (paint.measureText("0") * (adapter.getMaximumLength() + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(Color.rgb(220, 235, 250));
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		// Draws one extra row above and below the five visible ones, i from -3 to 3, so rows
		// coming into view during a drag are not blank.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = center + i * itemHeight + offset + paint.getTextSize() / 3;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一行高度转动一项：向下拖回到前面的项
			while (Math.abs(offset) >= itemHeight) {
				// For example, with 54-pixel rows, a 120-pixel downward drag steps back twice and
				// leaves offset at 12.
				int step = offset > 0 ? -1 : 1;
				offset += step * itemHeight;
				setCurrentItem(currentItem + step);
			}
			invalidate();
			break;
		default:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
