/*
 * Runs the first step of password recovery: a mobile number typed by the user is checked against a
 * fixed pattern, then sent as a GET request. The reply starts a 60-second resend countdown. Unless
 * the reply's result is "error", the reply also unlocks the button that opens
 * ForgetSetPasswordFragment with that number. The countdown is split across threads: a Timer task
 * only decrements the shared second counter and posts an empty message, and the handler redraws
 * the button and stops the timer at zero.
 */
package com.obmeren.shanxidianli.options.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordFragment extends ParentFragment { public static LoadingDialog loadingDialog;
	private EditText etPhoneNum;
	private Button btnRegister;
	private Button btnGetCode;
	private String msgCode;
	private String phoneNum; 
	private TimerTask timerTask;
	private Timer timer;
	private final int SECOND = 60;
	/**
	 * Shared between the timer thread, which decrements it, and the handler, which reads it and
	 * resets it to SECOND.
	 */
	private int second = SECOND;
	private String resultSMSCode = "";
	@Override
	protected int getLayoutId() { 
		return R.layout.activity_register;
	}

	@Override
	protected void setupViews(View parentView) { 
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
		 loadingDialog=new LoadingDialog(getActivity());
		etPhoneNum = (EditText) parentView.findViewById(R.id.reg_phone_et_phone);
		btnRegister = (Button) parentView.findViewById(R.id.set_reg_verify_btn_resend);
		btnRegister.setOnClickListener(onClickListener);
		// Stays disabled until a reply whose result is not "error" arrives, so phoneNum has been
		// filled by a get-code click before the next step can open.
		btnRegister.setEnabled(false);
		btnGetCode = (Button) parentView.findViewById(R.id.reg_verify_btn_resend);
		btnGetCode.setOnClickListener(onClickListener);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
	}

	@Override

	public void threadTask() {
	}

	// 倒计时每秒刷新获取验证码按钮的文字
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Example: after the first tick second is 59 and the button shows the counting string
			// with 59; sixty ticks later second is 0, so the plain get-code string is shown.
			btnGetCode.setText(activity.getResources().getString(
					second == 0 ? R.string.login_getsms : R.string.login_getsms_second, second));

			// A cancelled Timer cannot be rescheduled, which is why each get-code click builds a
			// new one.
			if (second == 0) {
				second = SECOND;
				btnGetCode.setEnabled(true);
				timer.cancel();
			}
			return true;

		}
	});

	// 校验手机号码是否正确
	private boolean checkPhonenum(String phoneNum) {
		if ("".equals(phoneNum)) {
			showShortToast("请输入手机号");
			return false;
		}
		if (isMobileNO(phoneNum) == false) {
			showShortToast("输入手机号有误");
			return false;
		}
		return true;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
	    // Requires exactly 11 digits, starting with 13, 15, 17 or 18. The 15 class excludes 4, the
	    // comma and non-digits, so 154 fails. The 18 branch accepts only 180 and 185 to 189.
	    String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[05-9])|(17[0-9]))\\d{8}$";
	    Pattern p = Pattern.compile(telRegex);
	    Matcher matcher = p.matcher(mobiles);
	    return matcher.matches();
	}  
	private View.OnClickListener onClickListener = new View.OnClickListener() { 
 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg_verify_btn_resend:
				phoneNum = etPhoneNum.getText().toString().trim(); 
				
				if (checkPhonenum(phoneNum)) {// 如果手机号合法
					btnGetCode.setEnabled(false);
					// The task is built here but scheduled only in onResponse, so until a reply
					// arrives the button keeps the fetching text and stays disabled.
					timer = new Timer();
					timerTask = new TimerTask() {

						@Override
						public void run() {
							second--;
							handler.sendEmptyMessage(0);

						}
					};
					btnGetCode.setText("正在获取");
					MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_LOGIN_SIGNIN, DataFormat.STRING,
							RequestURL.getNewPwd(phoneNum), ForgetPasswordFragment.this);
				}
				break;
			case R.id.set_reg_verify_btn_resend:
					Bundle bundle = new Bundle();
					bundle.putSerializable("phoneNum", phoneNum);
					ParentFragment parentFragment = new ForgetSetPasswordFragment();
					parentFragment.setTargetFragment(ForgetPasswordFragment.this, 0);
					switchFragment(parentFragment, "ForgetSetPasswordFragment", bundle);
				break;
			default:
				break;
			}

		}
	};
	@Override
	public void onResponse(Object resultObj, Enum<?> requestID) {
		super.onResponse(resultObj, requestID);
		switch ((TaskID) requestID) {
		case TASK_LOGIN_SIGNIN:
			// Ticks at once and then every 1000 ms, whatever the reply says.
			timer.scheduleAtFixedRate(timerTask, 0, 1000);
			JSONObject smsjson = JSON.parseObject(resultObj.toString());
			String message = smsjson.getString("message");
			// fastjson returns null for a missing key, and null is not "error", so a reply without
			// result also unlocks the next step.
			resultSMSCode = smsjson.getString("result");
			showToast(message);
			if (!"error".equals(resultSMSCode)) {

				btnRegister.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	 
	@Override
	public void onBackRecoveryView() {
		super.onBackRecoveryView();
		getActionBarTitle().setText("忘记密码");
	}

	@Override
	public void onResume() {
		super.onResume();
		getActionBarTitle().setText("忘记密码");
	}
	 
	@Override
	public void onDestroy() {
		// timer is null if no get-code click ever passed validation; cancelling stops ticks from
		// reaching a destroyed view.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
