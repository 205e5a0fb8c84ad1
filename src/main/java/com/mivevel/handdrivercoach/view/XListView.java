/*
 * Adds pull-down refresh and tap-to-load-more to a ListView. A header, whose inner content height
 * follows the finger, sits before the data, and a footer text acts as the load-more button. The
 * listener is told to refresh or to load, and the caller ends each with stopRefresh or
 * stopLoadMore. The refreshing and loading flags block repeated triggers until then.
 */
package com.mivevel.handdrivercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（点击）加载更多的ListView。头部占第0个位置，数据从第1个位置开始。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 头部拉到这个高度（像素）松手即刷新 */
	private static final int REFRESH_HEIGHT = 60;
	/** 手指移动距离与头部拉开高度之比 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// The content starts at height 0, so the header stays hidden until pulled; afterwards only
		// its layout height changes.
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Ignored while a load is running, when loading is turned off, or when there is no
		// listener.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging back up past the top just hides the header.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives with no down before it (lastY reset to -1) starts measuring from
			// here.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header is pulled only when the list is at its top; once it is open, upward moves
			// shrink it, and the event is consumed so the list does not scroll meanwhile. For
			// example, a 108-pixel downward drag gives 108 / 1.8 = 60, which reaches
			// REFRESH_HEIGHT.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				headerHint.setText(getHeaderHeight() >= REFRESH_HEIGHT ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		// Up, cancel and any other action end the drag.
		default:
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				// If released at 60 or more, the header stays open at exactly 60 while the
				// listener refreshes; otherwise it collapses.
				if (pullRefreshEnable && getHeaderHeight() >= REFRESH_HEIGHT && listener != null) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					setHeaderHeight(REFRESH_HEIGHT);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
