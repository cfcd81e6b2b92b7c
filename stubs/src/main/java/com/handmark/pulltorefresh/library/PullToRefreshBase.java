// Stand-in for the PullToRefresh library: a vertical layout that turns a pull past the ends of its view into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		/**
		 * The library's MANUAL_REFRESH_ONLY mode is missing.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() { return this == PULL_FROM_START || this == BOTH; }

		boolean allowsEnd() { return this == PULL_FROM_END || this == BOTH; }
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling down at the top, -1 while pulling up at the bottom, 0 otherwise. */
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = indicator(context);
		mFooter = indicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
	}

	/** Creates the view that is pulled; it fills this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setText("正在刷新…");
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	public T getRefreshableView() { return mRefreshableView; }

	public void setMode(Mode mode) { mMode = mode; }

	public Mode getMode() { return mMode; }

	public void setOnRefreshListener(OnRefreshListener2<T> listener) { mOnRefreshListener = listener; }

	public boolean isRefreshing() { return mRefreshing; }

	/** Hides the refreshing line and accepts pulls again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** Follows a vertical drag and returns whether it has become a pull. */
	private boolean follow(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mDownY;
				if (mPull == 0 && !mRefreshing) {
					if (dy > mTouchSlop && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
						mPull = 1;
					} else if (dy < -mTouchSlop && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
						mPull = -1;
					}
				}
				break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return follow(event);
	}

	/** Gets the drag once intercepted (or when no child took it) and starts the refresh on release. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		follow(event);
		int action = event.getActionMasked();
		// Any pull past the touch slop refreshes on release; the library refreshes only when the
		// pull goes past its header's height.
		if (action == MotionEvent.ACTION_UP && mPull != 0) {
			boolean start = mPull > 0;
			mRefreshing = true;
			(start ? mHeader : mFooter).setVisibility(VISIBLE);
			if (mOnRefreshListener != null) {
				if (start) {
					mOnRefreshListener.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener.onPullUpToRefresh(this);
				}
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mPull = 0;
		return true;
	}
}
