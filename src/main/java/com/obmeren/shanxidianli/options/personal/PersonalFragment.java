/*
 * Builds the personal menu screen and manages the login state it shows. setupViews loads the menu
 * labels and wires the header and logout button. initialized then builds the PersonalMenuAdapter
 * from those labels, so setupViews must run first. Taps on menu rows go through onRightMenuClick,
 * which opens screens in NextActivity with a Bundle or shows a toast. Login state is read from the
 * static UserInfo fields: an empty userName means logged out. onResume redraws the header from
 * them. A logout request's response clears those fields and the stored preference.
 */
package com.obmeren.shanxidianli.options.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widget.listview.ListViewInScrollView;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.news.NewsListFragment;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.ArrayList;
import java.util.List;

public class PersonalFragment extends ParentFragment {

	/**
	 * The same text as the preference key cleared in onResponse.
	 */
	public static final String USERINFO = "UserInfo";
	
	private ListViewInScrollView personal_ListView;

	public static int[] icons = { R.drawable.personal_icon1,
			R.drawable.personal_icon2,
			R.drawable.personal_icon3,
			R.drawable.personal_icon5, R.drawable.personal_icon6};

	private List<String> listText = new ArrayList<String>();
	
	LinearLayout personal_usericon_ImageView;
	/**
	 * Static, so it holds the view from whichever instance last ran setupViews.
	 */
	public static TextView personal_username_TextView;
	private Button loginout_Button;
	
	private PersonalMenuAdapter personalAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Positions 0 to 3 match the menu label order; any other position does nothing.
	 */
	public void onRightMenuClick(AdapterView<?> parent, View view, int position, Object object) {
		switch (position) {
		case 0:
		{
			Bundle bundle = new Bundle();
			// The bundle keys Position, Title and, here, TYPE are passed to NextActivity to choose
			// and label the screen it shows.
			bundle.putInt("Position", 4097);
			bundle.putString("Title", "我的收藏");
			bundle.putInt("TYPE", NewsListFragment.TYPE_ATTENTION);
			startActivity(NextActivity.class, bundle);
		}
			break;
		case 1:
		{
			showShortToast("即将推出，敬请期待");
		}
	        break;
		case 2:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("Position", 16388);
			bundle.putString("Title", "版本更新");
			startActivity(NextActivity.class, bundle);
		}
			break;
		case 3:
		{
			// A userId of -1 means logged out, the value onResponse sets on logout; feedback then
			// only shows a toast and opens nothing.
			if(UserInfo.userId==-1){
				showShortToast("请登录！");
				return ;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("Position", 16391);
			bundle.putString("Title", "意见反馈");
			startActivity(NextActivity.class, bundle);
		}
			break;
		default:
			break;
		}

	}

	public void onUserInfoClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("Position", 8193);
		bundle.putString("Title", "登录");
		startActivity(NextActivity.class, bundle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal;
	}

	@Override
	public void threadTask() {

	}

	@Override
	protected void setupViews(View parentView) {
		// The labels are copied in resource order, which must match the position cases in
		// onRightMenuClick.
		String[] strings = getResources().getStringArray(
				R.array.personal_menu_list_text);
		// Replaces the list from the field initializer; initialized builds the adapter from this
		// new list.
		listText = new ArrayList<String>();

		for (int i = 0; i < strings.length; i++) {
			listText.add(strings[i]);
		}
		personal_usericon_ImageView = (LinearLayout) parentView.findViewById(R.id.personal_usericon_ImageView);
		personal_usericon_ImageView.setOnClickListener(onClickListener);
		personal_username_TextView = (TextView) parentView.findViewById(R.id.personal_username_TextView);
		personal_ListView = (ListViewInScrollView) parentView
				.findViewById(R.id.general_ListView);
		loginout_Button = (Button) parentView
				.findViewById(R.id.loginout_Button);
		loginout_Button.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.personal_usericon_ImageView:
				// Tapping the header opens the login screen only while logged out; once logged in
				// the tap does nothing.
				if("".equals(UserInfo.userName)){
					onUserInfoClick(v);
				}
				break;
			case R.id.loginout_Button:
				// Logout is a GET under TASK_LOGIN_SIGNIN, answered through onResponse below.
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_LOGIN_SIGNIN, DataFormat.STRING,
						RequestURL.getLogout(), PersonalFragment.this);
				break;
			}
		}
	};
	
	@Override
	public void onResponse(Object result, Enum<?> reqId) {
		// Clears the stored "UserInfo" preference and the static login fields without inspecting
		// the result, then resets the header to the login prompt and hides the logout button.
		super.onResponse(result, reqId);
		MobileApplication.preferences.edit().putString("UserInfo", "").commit();
		UserInfo.userName = "";
		UserInfo.userId = -1;
		UserInfo.groupIdss = "";	
		personal_username_TextView.setText("登录");
		loginout_Button.setVisibility(View.GONE);
		showToast("注销成功");
		
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only clicks from the general_ListView menu are forwarded; any other list is ignored.
			switch (parent.getId()) {
			case R.id.general_ListView:
				onRightMenuClick(parent, view, position,
						parent.getItemAtPosition(position));
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on resume so a login finished in another screen shows here, with the logout
		// button. When logged out, the logout button is hidden again.
		if (!"".equals(UserInfo.userName)) {
			personal_username_TextView.setText(UserInfo.userName);
			loginout_Button.setVisibility(View.VISIBLE);
		}else{
			personal_username_TextView.setText("登录");
			loginout_Button.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void initialized(Bundle savedInstanceState) {
		// personal_ListView and listText come from setupViews, so that must have run before this.
		personalAdapter = new PersonalMenuAdapter(getActivity(),
				listText);
		personal_ListView.setAdapter(personalAdapter);
		personal_ListView.setOnItemClickListener(listener);
		// The name is set only when logged in; onResume also covers the logged-out text and the
		// logout button.
		if (!"".equals(UserInfo.userName)) {
			personal_username_TextView.setText(UserInfo.userName);
		}
	}
}
