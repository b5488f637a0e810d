/*
 * onTouchEvent tracks a four-state pull gesture and sets the header's top padding from it.
 * Releasing past the header height fires OnRefreshListener. When scrolling comes to rest on the
 * last row, OnLoadListener fires. The host ends each cycle: onRefreshComplete collapses the
 * header, onLoadComplete clears the loading flag, and setResultSize sets the footer and whether
 * more pages remain. onScroll only records the first visible position, which decides whether a
 * drag can start a pull.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarel.truck.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表（一个头部视图，一个底部视图）
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	// 每页条数，少于此数说明已加载全部
	private int pageSize = 5;

	private View header;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip;
	private TextView lastUpdate;
	/**
	 * The header's measured natural height. A top padding of minus this value hides the header
	 * completely.
	 */
	private int headerHeight;

	private View footer;
	private TextView loadFull;
	private TextView noData;
	private TextView more;
	private ProgressBar loading;

	private int state = NONE;
	/**
	 * True from the load callback until onLoadComplete, which blocks duplicate page requests.
	 */
	private boolean isLoading;
	/**
	 * Set by setResultSize; while true, no further loads are triggered.
	 */
	private boolean isLoadFull;
	private int firstVisibleItem;
	/**
	 * The Y where a pull began, or -1 when the drag started with the list away from its top.
	 */
	private float startY = -1;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// measure(0, 0) measures unspecified in both directions, giving the header's natural
		// height before it is attached, so it can start fully hidden.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);

		footer = inflater.inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		addHeaderView(header);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	// 刷新结束
	public void onRefreshComplete() {
		lastUpdate.setText("最近更新：" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
		state = NONE;
		refreshHeader();
	}

	// 加载更多结束
	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * 根据本次取到的条数显示底部：无数据、已加载全部或加载更多
	 */
	public void setResultSize(int resultSize) {
		// Example with pageSize 5: 5 results show "more". 3 results show the loaded-all text. 0
		// results show only the no-data text, because isLoadFull is true and loadFull needs a
		// positive size.
		isLoadFull = resultSize < pageSize;
		noData.setVisibility(resultSize == 0 ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(resultSize > 0 && isLoadFull ? View.VISIBLE : View.GONE);
		more.setVisibility(isLoadFull ? View.GONE : View.VISIBLE);
		// The spinner shown by onScrollStateChanged is hidden only here, so a load ends on screen
		// only when this is called.
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && onLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer views, so the condition holds once the
			// footer row is visible. isLoading is set before calling onLoad so that another idle
			// scroll does not request the same page again.
			isLoading = true;
			more.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only if the first position, the header, is visible when the finger
			// goes down; otherwise -1 disables pulling for this gesture.
			startY = firstVisibleItem == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// The header moves half the finger distance. With a 120 px header, a 300 px drag
				// gives space 150, padding 30 and state RELEASE. A 200 px drag gives space 100,
				// padding -20 and state PULL.
				int space = (int) (ev.getY() - startY) / 2;
				topPadding(space - headerHeight);
				state = space <= 0 ? NONE : (space > headerHeight ? RELEASE : PULL);
				refreshHeader();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing in RELEASE starts a refresh and keeps the header open at padding 0 until
			// onRefreshComplete. Without a refresh listener, or below the threshold, the header
			// snaps back.
			if (state == RELEASE && onRefreshListener != null) {
				state = REFRESHING;
				refreshHeader();
				onRefreshListener.onRefresh();
			} else if (state != REFRESHING) {
				state = NONE;
				refreshHeader();
			}
			startY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	private void refreshHeader() {
		// PULL and RELEASE only change the arrow and text; their padding is set directly in
		// onTouchEvent.
		arrow.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			tip.setText("下拉刷新");
			break;
		case PULL:
			arrow.setImageResource(R.drawable.below_arrow);
			tip.setText("下拉刷新");
			break;
		case RELEASE:
			arrow.setImageResource(R.drawable.up_arrow);
			tip.setText("松开刷新");
			break;
		case REFRESHING:
			topPadding(0);
			tip.setText("正在刷新...");
			break;
		}
	}

	private void topPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}
}
