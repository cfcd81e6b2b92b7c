/*
 * Collects and confirms a new password for the phone number handed over by the previous step, then
 * posts a registration request. Once the server answers without an "error" result, it switches to
 * the login fragment. The phone number is read from the inherited bundle in onCreate and kept in a
 * static field. The click handler validates both fields before building the request map, and
 * onResponse handles the reply tagged TASK_LOGIN_SIGNIN.
 */
package com.obmeren.shanxidianli.options.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;
import com.obmeren.shanxidianli.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：设置密码
 */
public class RegisterSetPwdFragment extends ParentFragment {

	private String pwd;// 密码
	/**
	 * Static, so it is shared by every instance and holds the last number read in onCreate.
	 */
	public static String phoneNum;

	private EditText password;
	private EditText repassword;
    private Button reg_btn;
	
	LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNum = bundle.getString("phoneNum");
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_registersetpwd;
	}

	@Override
	protected void setupViews(View parentView) {
		getActionBarTitle().setText("设置密码");
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
		password = (EditText) parentView.findViewById(R.id.reg_set_pwd);
		repassword = (EditText) parentView.findViewById(R.id.reg_set_repwd);
		reg_btn = (Button) parentView.findViewById(R.id.set_reg_verifypwd_btn_resend);
		reg_btn.setOnClickListener(onClickListener);
		
	}		
		
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_reg_verifypwd_btn_resend:
				// Stops before any request when either field is blank or the two differ;
				// checkPasswords has already shown the reason as a toast.
				if (!checkPasswords(phoneNum)) {
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				// The password is trimmed before sending, matching the trimmed comparison in
				// checkPasswords, so "abc " and "abc" count as the same password.
				pwd = password.getText().toString().trim();
				map.put("password", pwd);
				map.put("phone", phoneNum);
				// The request also carries RequestURL.code, and the remaining fields are sent as
				// empty strings.
				map.put("code", RequestURL.code);
				map.put("email", "");
				map.put("userRegIP", "");
				map.put("longitude", "");
				map.put("latitude", "");
				// The fragment itself is the callback, so the server reply arrives in onResponse
				// with TASK_LOGIN_SIGNIN as its id.
				MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_LOGIN_SIGNIN,DataFormat.STRING, RequestURL.RegisterUserInfo(), map,
						RegisterSetPwdFragment.this);
				break;
			default:
				break;
			}
		}
	};
	// 校验两次输入的密码
	private boolean checkPasswords(String phoneNumber) {
		// Starts false, so only the final branch (both fields non-blank and equal after trimming)
		// returns true.
		boolean valid = false;
		if ("".equals(password.getText().toString().trim()) || "".equals(repassword.getText().toString().trim())  ) {
            showShortToast("请输入密码");
		} else if(!repassword.getText().toString().trim().equals(password.getText().toString().trim())) {
			showShortToast("两次密码不一致");
		}else {
			valid = true;
		}
		return valid;
	}
	@Override
	protected void initialized(Bundle savedInstanceState) {
		
	}

	@Override
	public void threadTask() {

	}

	// 接口调用成功
	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		switch ((TaskID) reqId) {
		
		case TASK_LOGIN_SIGNIN:
		 // The message is shown whatever the result. Any result other than the literal "error",
		 // including a missing result field, moves on to LoginFragment with the same bundle.
		 JSONObject json = JSON.parseObject(response.toString());
		 String message = json.getString("message");
		 String result = json.getString("result");
		 showToast(message);
			if (!"error".equals(result)) {
				// 跳转至登录页面
				ParentFragment fragment = new LoginFragment();
				 switchFragment(fragment, "LoginFragment", bundle);
				 showToast(message.toString());
			}
			break;

		default:
			break;
		}
	}
	 

}
