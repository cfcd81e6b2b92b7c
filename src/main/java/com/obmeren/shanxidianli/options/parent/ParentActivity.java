/*
 * Base activity for screens. onCreate registers the screen in MobileApplication.taskCallBacks
 * under its class name, sets the layout from getLayoutId and calls setupViews. onPostCreate then
 * calls initialized and threadTask in that order, and onDestroy unregisters the screen.
 * setActionBarLayout installs a custom action bar whose left and right areas forward clicks to
 * actionBarListener; the other action bar methods need it to have run. Fragments are swapped into
 * R.id.content_FrameLayout with or without the back stack, and setNight adds or removes the
 * application's shared overlay on this window.
 */
package com.obmeren.shanxidianli.options.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.task.TaskCallBack;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.service.MobileApplication;

/**
 * Base screen: a custom action bar, one fragment container, and registration in
 * MobileApplication.taskCallBacks under its class name while it lives.
 */
public abstract class ParentActivity extends BasicActivity implements TaskCallBack {

	public interface ActionBarListener {
		void onClick(View view);
	}

	/**
	 * Receives clicks on the action bar's left and right areas.
	 */
	protected ActionBarListener actionBarListener;

	private RelativeLayout actionBar_left_RelativeLayout;
	private RelativeLayout actionBar_right_RelativeLayout;
	private TextView actionBar_title_TextView;

	protected abstract int getLayoutId();

	protected abstract void setupViews();

	protected abstract void initialized();

	protected abstract void threadTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keyed by class name, so a later instance of the same class replaces this entry.
		MobileApplication.taskCallBacks.put(getClass().getName(), this);
		setContentView(getLayoutId());
		// Before onStart, where a fragment restored after a rebuild makes its view and reaches the
		// action bar that NextActivity sets up here.
		setupViews();
	}

	/**
	 * Runs once onCreate is over, so a subclass's own onCreate (MainActivity's action bar) comes
	 * first.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initialized();
		threadTask();
	}

	@Override
	protected void onDestroy() {
		// The two-argument remove drops the entry only while it still maps to this instance, so a
		// newer screen of the same class that has already registered keeps its entry.
		MobileApplication.taskCallBacks.remove(getClass().getName(), this);
		// The night overlay goes with the window it was added to, as Android drops it there; a
		// screen built again adds it anew under its own token.
		if (MobileApplication.getInstance().params.token == getWindow().getAttributes().token) {
			setNight(false);
		}
		super.onDestroy();
	}

	@Override
	public void refresh(Enum<?> taskIdEnum, Object... params) {
	}

	private View.OnClickListener actionBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both areas share this listener, so the receiver tells them apart by the view passed
			// in; the null check lets a screen show the bar without setting a listener.
			if (actionBarListener != null) {
				actionBarListener.onClick(v);
			}
		}
	};

	/**
	 * Must run before the action bar getters and setters below, whose fields stay null until then;
	 * getSupportActionBar must not return null here, so the theme has to provide an action bar.
	 */
	public void setActionBarLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar_left_RelativeLayout = (RelativeLayout) view.findViewById(R.id.actionBar_left_RelativeLayout);
		actionBar_right_RelativeLayout = (RelativeLayout) view.findViewById(R.id.actionBar_right_RelativeLayout);
		actionBar_title_TextView = (TextView) view.findViewById(R.id.actionBar_title_TextView);
		actionBar_left_RelativeLayout.setOnClickListener(actionBarClickListener);
		actionBar_right_RelativeLayout.setOnClickListener(actionBarClickListener);
	}

	public void setActionBarLeftView(View view) {
		// Clearing first leaves exactly one view in the area after each call.
		actionBar_left_RelativeLayout.removeAllViews();
		actionBar_left_RelativeLayout.addView(view);
	}

	public void setActionBarRightView(View view) {
		actionBar_right_RelativeLayout.removeAllViews();
		actionBar_right_RelativeLayout.addView(view);
	}

	public TextView getActionBarTitle() {
		return actionBar_title_TextView;
	}

	public RelativeLayout getActionBarRightRelativeLayout() {
		return actionBar_right_RelativeLayout;
	}

	public void setActionBarTitle(int resId) {
		actionBar_title_TextView.setText(resId);
	}

	/**
	 * Shows the fragment on the back stack, so the back button returns to the one before.
	 */
	public void switchFragment(Class<? extends ParentFragment> fragmentClass, Bundle args) {
		// The class name serves as both the fragment tag and the back stack entry name, so
		// findFragmentByTag can find the fragment by its class.
		switchFragment(Fragment.instantiate(this, fragmentClass.getName(), args), fragmentClass.getName());
	}

	public void switchFragment(Fragment fragment, String tag) {
		// commit is applied later on the main thread, and it throws if it is called after the
		// activity has saved its state.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_FrameLayout, fragment, tag).addToBackStack(tag).commit();
	}

	/**
	 * Replaces the shown fragment without keeping it on the back stack (MainActivity's tabs).
	 */
	public void switchFragmentNoBack2(Class<? extends ParentFragment> fragmentClass, Bundle args) {
		// With no addToBackStack, back leaves the activity instead of returning to the replaced
		// fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_FrameLayout,
				Fragment.instantiate(this, fragmentClass.getName(), args), fragmentClass.getName()).commit();
	}

	public void startActivity(Class<?> activityClass, Bundle extras) {
		Intent intent = new Intent(this, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adds or removes MobileApplication's translucent night overlay on this screen's window.
	 */
	public void setNight(boolean isNight) {
		MobileApplication application = MobileApplication.getInstance();
		// The parent checks mean a second add does nothing, and so does removing an overlay that
		// is not attached.
		if (isNight && application.view.getParent() == null) {
			getWindowManager().addView(application.view, application.params);
		} else if (!isNight && application.view.getParent() != null) {
			getWindowManager().removeView(application.view);
			// The next add takes the token of the screen it is added to.
			application.params.token = null;
		}
	}
}
