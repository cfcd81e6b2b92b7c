/*
 * Inflates a subclass layout and can wrap it first in a pull-to-refresh scroll view and then in
 * the progress container, so a screen can hold back its content until data arrives. The lifecycle
 * calls the subclass hooks in a fixed order: getLayoutId and setupViews in onCreateView, then
 * initialized and threadTask once the activity is created. Every helper forwards to the host
 * ParentActivity stored in onAttach, so none of them works before attach. Both flags are read in
 * onCreateView, so they must be set before it runs.
 */
package com.obmeren.shanxidianli.options.parent;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Base of every screen fragment: its layout sits in a pull-to-refresh scroll view (unless
 * setUseMain_scrollview(false)) and, with setUseProgressFragment(true), behind a progress view
 * until the first response.
 */
public abstract class ParentFragment extends BasicFragment {

	public interface ActionBarRightListener {
		void onRightClick(View view);
	}

	protected ParentActivity activity;
	/**
	 * The fragment's arguments, never null.
	 */
	protected Bundle bundle;
	protected LayoutInflater inflater;

	private boolean useMain_scrollview = true;

	protected abstract int getLayoutId();

	/**
	 * Receives the inflated layout itself, never the scroll or progress wrapper, so lookups by id
	 * see the same tree whichever flags are set.
	 */
	protected abstract void setupViews(View parentView);

	protected abstract void initialized(Bundle savedInstanceState);

	protected abstract void threadTask();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ParentActivity; any other activity makes this cast throw
		// ClassCastException.
		this.activity = (ParentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to an empty Bundle, so subclasses read bundle without null checks and a
		// fragment shown without arguments just sees defaults.
		bundle = getArguments() != null ? getArguments() : new Bundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// getLayoutId comes first: it is where a fragment picks its scroll and progress views.
		View parentView = inflater.inflate(getLayoutId(), container, false);
		// The scroll view is built on every call, even when it does not wrap the layout, so
		// mPullRefreshScrollView is set after onCreateView either way.
		mPullRefreshScrollView = new PullToRefreshScrollView(activity);
		View view = parentView;
		if (useMain_scrollview) {
			mPullRefreshScrollView.getRefreshableView().addView(parentView);
			view = mPullRefreshScrollView;
		}
		if (useProgressFragment) {
			// The progress root is built first and the content goes into it hidden; root is
			// returned, so only the progress shows until setContentShown(true).
			View root = super.onCreateView(inflater, container, savedInstanceState);
			setContentView(view);
			setContentShown(false);
			view = root;
		}
		setupViews(parentView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initialized runs before threadTask so the task can use what initialization prepared;
		// both run again whenever onActivityCreated is called again.
		initialized(savedInstanceState);
		threadTask();
	}

	public TextView getActionBarTitle() {
		return activity.getActionBarTitle();
	}

	public RelativeLayout getActionBarRightRelativeLayout() {
		return activity.getActionBarRightRelativeLayout();
	}

	public void setActionBarRightView(View view) {
		activity.setActionBarRightView(view);
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the fragment with these arguments in place of this one, on the back stack.
	 */
	public void switchFragment(ParentFragment fragment, String tag, Bundle args) {
		// Arguments are set before the swap so the new fragment reads them in its own onCreate;
		// null args give it an empty bundle.
		fragment.setArguments(args);
		activity.switchFragment(fragment, tag);
	}

	public void startActivity(Class<?> activityClass, Bundle extras) {
		activity.startActivity(activityClass, extras);
	}

	public void setUseProgressFragment(boolean useProgressFragment) {
		this.useProgressFragment = useProgressFragment;
	}

	public boolean isUseProgressFragment() {
		return useProgressFragment;
	}

	public void setUseMain_scrollview(boolean useMain_scrollview) {
		this.useMain_scrollview = useMain_scrollview;
	}

	/**
	 * After a failed request: the content shows again and a running refresh ends.
	 */
	public void recoveryDisableView() {
		if (useProgressFragment) {
			setContentShown(true);
		}
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Called when the screen shows again after the one above it closed; fragments restore their
	 * action bar here.
	 */
	public void onBackRecoveryView() {
	}
}
