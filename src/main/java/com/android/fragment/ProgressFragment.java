/*
 * Builds its view tree in code: a root FrameLayout that stacks a content container, a centered
 * empty-state TextView and a centered ProgressBar. The progress bar is added last, so it sits on
 * top. Subclasses put their view into the container through setContentView, then call
 * setContentShown and setContentEmpty. Each of those two setters reads the other view's
 * visibility, so the content shows only when loading is over and the data is not empty. Both
 * setters do nothing until onCreateView has run.
 */
package com.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Fragment that shows a progress view until its content is shown, and an empty view when the
 * content turns out empty.
 */
public class ProgressFragment extends Fragment {
	/**
	 * Whether the progress view is used; subclasses read it to decide when to show the content.
	 */
	protected boolean useProgressFragment = false;

	private View progressView;
	private FrameLayout contentContainer;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		contentContainer = new FrameLayout(getActivity());
		// Added first, so the empty text and the progress bar are drawn over it.
		root.addView(contentContainer);
		emptyView = new TextView(getActivity());
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		root.addView(emptyView);
		progressView = new ProgressBar(getActivity());
		root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	public void setContentView(View view) {
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/**
	 * Shows the content, or the progress view while it is loading. Does nothing before the view
	 * exists.
	 */
	public void setContentShown(boolean shown) {
		if (progressView == null) {
			return;
		}
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		// Example: after setContentEmpty(true), a call to setContentShown(true) hides the progress
		// bar but keeps the container gone, because the empty view is still visible.
		contentContainer.setVisibility(shown && emptyView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the empty view in place of the content.
	 */
	public void setContentEmpty(boolean empty) {
		if (emptyView == null) {
			return;
		}
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		contentContainer.setVisibility(empty || progressView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
