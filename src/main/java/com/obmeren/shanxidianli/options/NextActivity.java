/*
 * Secondary screen that shows one detail fragment, chosen by the integer Position extra of the
 * launching intent, and puts the Title extra, read as HTML, into the action bar. It takes over the
 * error callback of the application's shared client task and turns HTTP error statuses into
 * toasts. The left action-bar button first steps back through the static webView's history, then
 * through the fragment back stack. When neither has anything to go back to, it finishes the
 * activity.
 */
package com.obmeren.shanxidianli.options;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.life.ConvenienceOfPeopleDetailFragment;
import com.obmeren.shanxidianli.options.login.LoginFragment;
import com.obmeren.shanxidianli.options.news.NewsDetailFragment;
import com.obmeren.shanxidianli.options.news.NewsListFragment;
import com.obmeren.shanxidianli.options.news.NewsVideoDetailFragment;
import com.obmeren.shanxidianli.options.parent.ParentActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.personal.FeedBackFragment;
import com.obmeren.shanxidianli.options.personal.UpdateFragment;
import com.obmeren.shanxidianli.service.ClientTask;
import com.obmeren.shanxidianli.service.MobileApplication;

public class NextActivity extends ParentActivity implements ParentActivity.ActionBarListener, ClientTask.ResponseErrorListener {
	/**
	 * Right action-bar clicks are forwarded here; setupViews starts that area hidden.
	 */
	public static ParentFragment.ActionBarRightListener actionBarRightListener;
	private int position;
    /**
     * When this view is set and can go back, the left button moves back in its history before it
     * touches the fragments; nothing in this class clears it.
     */
    public static WebView webView;
    public static String AddressType = "AddressType";
    public static String Address = "Address";
	@Override
	protected void onResume() {
		super.onResume();
		actionBarListener = this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_next;
	}

	@Override
	protected void setupViews() {
		setActionBarLayout();
		// The inflated image becomes the left action-bar view, which onClick handles as back. The
		// title is disabled, and the right area is GONE, so it takes no space.
		View leftView = LayoutInflater.from(this).inflate(R.layout.actionbar_imageview, null);
		setActionBarLeftView(leftView);
		getActionBarTitle().setEnabled(false);
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
	}

	@Override
	protected void initialized() {
		// The client task is held by the application object, so this replaces any listener set on
		// it earlier.
		MobileApplication.getInstance().clientTask.responseErrorListener = this;
		Bundle bundle = getIntent().getExtras();
		String title = "";
		if (bundle != null) {
			// getInt returns 0 for a missing key, which falls to the default branch. Each known
			// code loads its fragment class with the whole bundle as arguments and reads the title
			// from that same bundle.
			position = bundle.getInt(MainActivity.Position);
			switch (position) {
            case 4097:
                title = bundle.getString(MainActivity.Title);
                switchFragment(NewsListFragment.class, bundle);
                break;

            case 4098:
				title = bundle.getString(MainActivity.Title);
				switchFragment(NewsDetailFragment.class, bundle);
				break;

			case 4099:
				title = bundle.getString(MainActivity.Title);
				switchFragment(NewsVideoDetailFragment.class, bundle);
				break;

            case 12289:
				title = bundle.getString(MainActivity.Title);
				switchFragment(ConvenienceOfPeopleDetailFragment.class, bundle);
				break;

            case 16388:
				title = bundle.getString(MainActivity.Title);
                switchFragment(UpdateFragment.class, bundle);
                break;

            case 8193:
                title = bundle.getString(MainActivity.Title);
                switchFragment(LoginFragment.class, bundle);
                break;

            case 16391:
                title = bundle.getString(MainActivity.Title);
                switchFragment(FeedBackFragment.class, bundle);
                break;

            default:
				break;
			}
			// Runs for any non-null bundle, so an unknown position leaves the title empty.
			// Html.fromHtml renders entities and tags, so "A&amp;B" shows as A&B.
			getActionBarTitle().setText(Html.fromHtml(title));
		}
	}

	@Override
	protected void threadTask() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionBar_left_RelativeLayout:
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                // A count above one pops back to the previous fragment; with one entry or none,
                // the activity finishes instead of popping the last entry.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    finish();
                }
            }
			break;

        case R.id.actionBar_right_RelativeLayout:
            actionBarRightListener.onRightClick(view);
            break;

        default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Timeouts and connection failures carry no HTTP response
		if (error.networkResponse == null) {
			return;
		}
		// Statuses 400, 403, 404, 405, 408 and 500 each get their own message followed by the
		// code. Any other status, such as 502, gets a message that shows only the code.
		switch (error.networkResponse.statusCode) {
		case 400:
			showToast("请求有误：Header、参数, 错误码：" + error.networkResponse.statusCode);
			break;

		case 403:
			showToast("无权访问, 错误码：" + error.networkResponse.statusCode);
			break;

		case 404:
			showToast("页面不存在, 错误码：" + error.networkResponse.statusCode);
			break;

		case 405:
			showToast("请求方法不允许, 错误码：" + error.networkResponse.statusCode);
			break;

		case 408:
			showToast("请求超时, 错误码：" + error.networkResponse.statusCode);
			break;

		case 500:
			showToast("服务器异常, 错误码：" + error.networkResponse.statusCode);
			break;

		default:
			showToast("错误码：" + error.networkResponse.statusCode);
			break;
		}
	}
}
