/*
 * Main screen that loads the stored user from preferences into UserInfo's static fields, turns on
 * night mode if it was saved, and swaps the content fragment whenever a bottom radio tab is
 * checked, starting on the news tab. When a user id is present, threadTask posts alias and tag
 * messages to mHandler, which calls JPush. The two callbacks report each result in a log and a
 * toast. On code 6002 they repost the same message a minute later if the network is up. Static
 * fields let other classes reach the live instance, the foreground flag and the right action-bar
 * click listener.
 */
package com.obmeren.shanxidianli.options;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.net.NetUtil;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.life.LifeFragment;
import com.obmeren.shanxidianli.options.menu.TabBottomCheckedChangeListener;
import com.obmeren.shanxidianli.options.news.NewsFragment;
import com.obmeren.shanxidianli.options.news.SearchFragment;
import com.obmeren.shanxidianli.options.parent.ParentActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.personal.PersonalFragment;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends ParentActivity implements TabBottomCheckedChangeListener, ParentActivity.ActionBarListener {
    /**
     * Assigned in onCreate and not cleared anywhere in this class.
     */
    public static Activity activity;
	/**
	 * Set from outside this class; onClick forwards right action-bar clicks to it only when it is
	 * non-null.
	 */
	public static ParentFragment.ActionBarRightListener actionBarRightListener;
    /**
     * NextActivity reads the screen title and the position code that picks its fragment from the
     * bundle under these keys.
     */
    public static final String Title = "Title";
    public static final String Position = "Position";
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_GROUP_NUMBER = "section_group_number";
	public static final String ARG_SECTION_CHILD_NUMBER = "section_child_number";
    public static final String UID = "uid";
    public static final String R_INFO = "r_info";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String MID = "mid";
    public static final int Login = 0;

	/**
	 * For JPush
	 */
	public static final int PUSH_MSG_SET_ALIAS = 1001;
	public static final int PUSH_MSG_SET_TAGS = 1002;
    /**
     * True between onResume and onPause, so other code can tell whether this screen is in front.
     */
    public static boolean isForeground = false;
    private RadioGroup main_tab_RadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = this;
        // An empty string is the default when nothing is stored. That case becomes the signed-out
        // state with userId -1, which threadTask checks before registering push.
        String userInfoJson = MobileApplication.preferences.getString("UserInfo", "");
        if ("".equals(userInfoJson)) {
            UserInfo.userName = "";
            UserInfo.userId = -1;
            UserInfo.groupIdss = "";
        } else {
            // The stored JSON supplies id, groupIdss and name; groupIdss is kept as one
            // comma-separated string and is split only when tags are set.
            JSONObject userinfo = JSON.parseObject(userInfoJson);
            UserInfo.userId = userinfo.getInteger("id");
            UserInfo.groupIdss = userinfo.getString("groupIdss");
            UserInfo.userName = userinfo.getString("name");
        }
		// A rebuilt activity has a new window and action bar, so these are set up every time.
		setActionBarLayout();
        // setNight is called only to switch night mode on; a false flag leaves the theme as it has
        // been set up so far.
        boolean isNight = MobileApplication.preferences.getBoolean("IsNight", false);
        if (isNight) {
            setNight(isNight);
        }
		// Only on a fresh start; after recreation from saved state push resume is not redone.
		if (savedInstanceState == null) {
			JPushInterface.resumePush(getApplicationContext());
		}
	}

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // Registers this activity again as the inherited action-bar listener each time it comes
        // back to the front.
        actionBarListener = this;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void setupViews() {
		// The listener only forwards to onTabBottomCheckedChanged, so the tab logic stays in one
		// method.
		main_tab_RadioGroup = (RadioGroup) findViewById(R.id.main_tab_RadioGroup);
		main_tab_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onTabBottomCheckedChanged(group, checkedId);
			}
		});
	}

	@Override
	protected void initialized() {
		// Opens on the news tab; this runs after onCreate has set up the action bar.
		main_tab_RadioGroup.check(R.id.main_tab_news_RadioButton);
	}

	@Override
	protected void threadTask() {
		// A signed-in user is registered with push: the user id as alias, the group ids as tags.
		if (UserInfo.userId != -1) {
			// The alias is the numeric id as text, so userId 42 gives "42". Sending it through
			// mHandler means the first attempt and any later retry take the same path.
			mHandler.sendMessage(mHandler.obtainMessage(PUSH_MSG_SET_ALIAS, UserInfo.userId + ""));
			// Tags come from splitting groupIdss on commas, so "3,7,3" gives the set {"3","7"}
			// because the HashSet drops duplicates. An empty groupIdss gives a set holding one
			// empty string.
			mHandler.sendMessage(mHandler.obtainMessage(PUSH_MSG_SET_TAGS,
					new HashSet<String>(Arrays.asList(UserInfo.groupIdss.split(",")))));
		}
	}

	public void onSectionAttached(int groupPosition, int childPosition) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the options menu is prepared, so the title goes back to the app name on
		// every such pass.
		setActionBarTitle(R.string.app_name);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; returning true still lets the menu be created.
		setActionBarTitle(R.string.app_name);
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.actionBar_right_RelativeLayout:
                // The listener is optional; when none is set, a click on the right area does
                // nothing.
                if (actionBarRightListener != null) {
                    actionBarRightListener.onRightClick(view);
                }
                break;

            default:
                break;
        }
	}

	@Override
	public void onTabBottomCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only the news tab keeps the right action-bar area visible. The other tabs make it
		// INVISIBLE, which keeps its space in the layout. An unknown id leaves fragmentClass null,
		// so no switch happens. The args bundle is passed empty.
		Class<? extends ParentFragment> fragmentClass = null;
		Bundle args = new Bundle();
		switch (checkedId) {
		case R.id.main_tab_news_RadioButton:
			getActionBarRightRelativeLayout().setVisibility(View.VISIBLE);
			fragmentClass = NewsFragment.class;
			break;
		case R.id.main_tab_search_RadioButton:
			getActionBarRightRelativeLayout().setVisibility(View.INVISIBLE);
			fragmentClass = SearchFragment.class;
			break;
		case R.id.main_tab_life_RadioButton:
			getActionBarRightRelativeLayout().setVisibility(View.INVISIBLE);
			fragmentClass = LifeFragment.class;
			break;
		case R.id.main_tab_personal_RadioButton:
			getActionBarRightRelativeLayout().setVisibility(View.INVISIBLE);
			fragmentClass = PersonalFragment.class;
			break;
		default:
			break;
		}

		if (fragmentClass != null) {
			switchFragmentNoBack2(fragmentClass, args);
		}
	}

	/**
	 * For JPush
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Code 0 means success. For code 6002, which the log text treats as a timeout, the same
		// alias is reposted after 60 000 ms (1000 * 60), but only while the network is available;
		// otherwise it gives up. Every outcome ends with a toast of the log text.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("Shanxi24hours", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("Shanxi24hours", logs);
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(PUSH_MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i("Shanxi24hours", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("Shanxi24hours", logs);
			}

			showToast(logs);
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		// Handles results the same way as the alias callback, except the retry reposts
		// PUSH_MSG_SET_TAGS with the tag set that failed.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("Shanxi24hours", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("Shanxi24hours", logs);
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(PUSH_MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i("Shanxi24hours", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("Shanxi24hours", logs);
			}

			showToast(logs);
		}

	};

	/**
	 * Hands each push registration message to JPush along with its matching callback. The
	 * callbacks are fields declared before this one, so they already exist when a message arrives.
	 * Handler(Callback) binds to the looper of the thread that builds the activity.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case PUSH_MSG_SET_ALIAS:
				Log.d("Shanxi24hours", "Set alias in handler.");
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
				break;

			case PUSH_MSG_SET_TAGS:
				Log.d("Shanxi24hours", "Set tags in handler.");
				// The cast holds because the PUSH_MSG_SET_TAGS messages built in this class put a
				// Set of Strings in obj.
				JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i("Shanxi24hours", "Unhandled msg - " + msg.what);
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing on a
			// plain Handler.
			return false;
		}
	});
}
