/*
 * Second step of password recovery: it takes the phone number handed over in the bundle and asks
 * for a new password twice. It then posts the password with that number as frontUserName. When the
 * reply's result is anything but "error", it opens LoginFragment and passes the same bundle on.
 * The number is held in a static field, so the value from the latest instance is the one every
 * instance sees.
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

import java.util.HashMap;
import java.util.Map;

public class ForgetSetPasswordFragment extends ParentFragment { public static String phoneNum;
	private Button reg_btn;
	private EditText password;
	private EditText repassword;
	private String pwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bundle comes from ParentFragment. The key matches the one ForgetPasswordFragment writes
		// with putSerializable, and getString reads it back because the stored value is a String.
		phoneNum = bundle.getString("phoneNum");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_findsetpwd;
	}

	@Override
	protected void setupViews(View parentView) {
		getActionBarTitle().setText("设置新密码");
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
		password = (EditText)parentView.findViewById(R.id.reg_set_pwd);
		repassword = (EditText)parentView.findViewById(R.id.reg_set_repwd);
		reg_btn = (Button)parentView.findViewById(R.id.set_reg_verifypwd_btn_resend);
		reg_btn.setOnClickListener(onClickListener);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
	}

	@Override
	public void threadTask() {
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_reg_verifypwd_btn_resend:
				// The argument is not read: validation uses the two text fields directly, and pwd
				// is filled only after the check passes.
				if (checkPasswords(pwd)) {

					Map<String, String> mapRegister = new HashMap<String, String>();
					pwd = password.getText().toString().trim();
					mapRegister.put("newpassword",pwd);
					mapRegister.put("frontUserName", phoneNum);

					MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_LOGIN_SIGNIN, DataFormat.STRING,
							RequestURL.getNewPwdchongzhi(), mapRegister, ForgetSetPasswordFragment.this);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Both fields are trimmed before comparing, so "abc " and "abc" count as equal. An empty field
	 * is reported before a mismatch.
	 */
	private boolean checkPasswords(String phoneNum) {
		if ("".equals(password.getText().toString().trim())
				|| "".equals(repassword.getText().toString().trim())) {
			showShortToast("请输入密码");
			return false;
		}
		if(!repassword.getText().toString().trim().equals(password.getText().toString().trim())){
			showShortToast("两次密码不一致");
			return false;
		}
		return true;
	}
	
	
	@Override
	public void onResponse(Object resultObj, Enum<?> requestID) {
		super.onResponse(resultObj, requestID);
		switch ((TaskID) requestID) {
		case TASK_LOGIN_SIGNIN:

			 JSONObject json=JSON.parseObject(resultObj.toString());
			 String message=json.getString("message");
			 String result=json.getString("result");
			 showToast(message); 
            // A missing result key gives null from fastjson, and null also takes this branch.
            if(!"error".equals(result)){ 
            	ParentFragment fragment = new LoginFragment();

				switchFragment(fragment,
						"LoginFragment", bundle); 
            	showToast(message.toString()); 
            }
			break; 
		default:
			break;
		}

	}
}
