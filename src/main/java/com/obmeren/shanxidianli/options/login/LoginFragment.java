/*
 * Signs a user in by posting name and password. It also opens the forgot-password and registration
 * screens, with this fragment set as their target. On a "success" reply, the server's vo object
 * fills the static UserInfo fields and is saved as a JSON string in the shared preferences under
 * USERINFO, and then the hosting activity finishes. An "error" reply only shows its message. The
 * reply nests its status inside message, which is itself a JSON string and must be parsed a second
 * time.
 */
package com.obmeren.shanxidianli.options.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends ParentFragment {
	/**
	 * Preference key under which the vo object of a successful login is stored.
	 */
	public static final String USERINFO = "UserInfo";
	private EditText login_username_ediText;
	private EditText login_password_ediText;
	private TextView forget_password_textView;
	private TextView immediately_register_textView;
	private Button login_login_button;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setupViews(View parentView) {
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
		// 用户名文本框
		login_username_ediText = (EditText) parentView
				.findViewById(R.id.login_username);
		// 密码文本框
		login_password_ediText = (EditText) parentView
				.findViewById(R.id.login_password);
		// 忘记密码
		forget_password_textView = (TextView) parentView
				.findViewById(R.id.forget_password_textView);
		// 立即注册
		immediately_register_textView = (TextView) parentView
				.findViewById(R.id.immediately_register_textView);
		// 登录按钮
		login_login_button = (Button) parentView
				.findViewById(R.id.login_logining_Button);
		forget_password_textView.setOnClickListener(onClickListener);
		immediately_register_textView.setOnClickListener(onClickListener);
		login_login_button.setOnClickListener(onClickListener);
	}

	@Override
	public void onResponse(Object resultObj, Enum<?> requestID) {
		super.onResponse(resultObj, requestID);
		switch ((TaskID) requestID) {
		case TASK_LOGIN_SIGNIN:
			try { 
				// The outer message value is read as a string and parsed again, and its own result
				// and message fields drive the outcome.
				JSONObject json = new JSONObject(resultObj.toString());
				JSONObject jsonMessages = new JSONObject(
						json.getString("message"));
				String result = jsonMessages.getString("result");
				// Any result other than "error" or "success" falls through with no toast and no
				// navigation.
				if ("error".equals(result)) {// 登陆错误
					showShortToast(jsonMessages.getString("message"));
				} else if ("success".equals(result)) {
					showShortToast(jsonMessages.getString("message"));
					JSONObject obj = json.getJSONObject("vo");
					// org.json getters throw JSONException when id, groupIdss or name is missing.
					// The exception skips the save and the finish and is only printed, but fields
					// already assigned keep their new values.
					UserInfo.userId=obj.getInt("id");
					UserInfo.groupIdss=obj.getString("groupIdss");
					UserInfo.userName=obj.getString("name");
					// commit writes synchronously, so the stored user is in place before the
					// activity closes.
					MobileApplication.preferences.edit()
					.putString(USERINFO, obj.toString())
					.commit();
					activity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
			break;
		default:
			break;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forget_password_textView:
				// 忘记密码
				ParentFragment forgetPassword = new ForgetPasswordFragment();
				// Both the forgot-password and registration screens get this fragment as target
				// and receive this fragment's own bundle.
				forgetPassword.setTargetFragment(LoginFragment.this, 0);
				switchFragment(forgetPassword, "ForgetPasswordFragment", bundle);
				break;
			case R.id.immediately_register_textView:
				// 立即注册
				ParentFragment registerFragment = new RegisterFragment();
				registerFragment.setTargetFragment(LoginFragment.this, 0);
				switchFragment(registerFragment, "RegisterFragment", bundle);
				
				break;
			case R.id.login_logining_Button:
				// 登录
				if (checkEmpty()) {
					Map<String, String> mapLogin = new HashMap<String, String>();
					mapLogin.put("name", login_username_ediText.getText().toString().trim());
					mapLogin.put("password", login_password_ediText.getText().toString().trim());
					MobileApplication
					.getInstance().clientTask.executePost(
									TaskID.TASK_LOGIN_SIGNIN,
									DataFormat.STRING,
									RequestURL.getLogin(),mapLogin,LoginFragment.this);
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	private boolean checkEmpty() {
		// The username is checked first, so with both fields empty only the account message
		// appears.
		if ("".equals(login_username_ediText.getText().toString().trim())) {
			Toast.makeText(getActivity(), R.string.account, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if ("".equals(login_password_ediText.getText().toString().trim())) {
			Toast.makeText(getActivity(), R.string.empty_password,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
	}

	@Override
	public void threadTask() {
	}
	@Override
	public void onBackRecoveryView() {
		super.onBackRecoveryView();
		getActionBarTitle().setText("登录");
	}

	@Override
	public void onResume() {
		super.onResume();
		getActionBarTitle().setText("登录");
	}
}
