/*
 * First step of registration: the user enters a phone number and requests an SMS code. Once the
 * server replies without error, the next button opens RegisterSetPwdFragment with the number in
 * its arguments. The click handler validates the number, disables the code button and builds a
 * Timer. onResponse then starts that countdown, and handler shows the remaining seconds and
 * re-enables the button at zero.
 */
package com.obmeren.shanxidianli.options.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends ParentFragment {

	private EditText etPhoneNum;
	private Button btnGetCode;
	// 授权码
	private String msgCode;
	// 发送过来的手机号
	private String phoneNum;

	// 定时器
	private final int SECOND = 60;
	/**
	 * Decremented on the Timer thread and read and reset by handler.
	 */
	private int second = SECOND;

	private Timer timer;
	private TimerTask timerTask;

	private Button btnRegister;

	// 获取得到的短信验证码
	private String resultSMSCode = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void setupViews(View parentView) {
		getActionBarRightRelativeLayout().setVisibility(View.GONE);
		etPhoneNum = (EditText) parentView
				.findViewById(R.id.reg_phone_et_phone);
		btnRegister = (Button) parentView
				.findViewById(R.id.set_reg_verify_btn_resend);
		btnRegister.setOnClickListener(onClickListener);
		// Disabled until a code reply whose result is not "error".
		btnRegister.setEnabled(false);
		btnGetCode = (Button) parentView
				.findViewById(R.id.reg_verify_btn_resend);
		btnGetCode.setOnClickListener(onClickListener);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
	}

	@Override
	public void threadTask() {

	}

	// 判断手机号
	private boolean checkPhonenum(String phoneNum) {
		// An empty input and a malformed number get separate toasts.
		if ("".equals(phoneNum)) {
			showShortToast("请输入手机号");
			return false;
		} else if (!isMobileNO(phoneNum)) {
			showShortToast("输入手机号有误");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证手机格式
	 */

	public static boolean isMobileNO(String mobiles) {

		// Unlike PhoneActivity's pattern, a number starting with 18 is accepted here only when the
		// next digit is 0 or 5 to 9.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[05-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 监听
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg_verify_btn_resend:
				// 手机号提交认证
				phoneNum = etPhoneNum.getText().toString().trim();
				if (checkPhonenum(phoneNum)) {
					btnGetCode.setEnabled(false);
					// The timer is created here but only scheduled in onResponse, so the countdown
					// starts when the reply arrives.
					timer = new Timer();
					timerTask = new TimerTask() {
						public void run() {
							second = second - 1;
							handler.sendEmptyMessage(0);
						}
					};
					btnGetCode.setText("正在获取");
					MobileApplication
							.getInstance()
							.clientTask
							.executeGet(TaskID.TASK_LOGIN_SIGNIN,
									DataFormat.STRING,
									RequestURL.getNewRegister(phoneNum),
									RegisterFragment.this);
				}
				break;
			case R.id.set_reg_verify_btn_resend:
				Bundle bundle = new Bundle();
				// Passes the number captured at the last code request, not the field's current
				// text.
				bundle.putSerializable("phoneNum", phoneNum);

				ParentFragment registerSetPwdFragment = new RegisterSetPwdFragment();
				// Makes this fragment the target of the password step, so that step can reach it.
				registerSetPwdFragment.setTargetFragment(RegisterFragment.this,
						0);

				switchFragment(registerSetPwdFragment,
						"RegisterSetPwdFragment", bundle);
				break;
			}
		}
	};

	/**
	 * 更新倒计时显示
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			btnGetCode.setText(activity.getResources()
					.getString(
							second == 0 ? R.string.login_getsms
									: R.string.login_getsms_second, second));

			if (second == 0) {
				// 更新倒计时并取消
				second = SECOND;
				btnGetCode.setEnabled(true);
				timer.cancel();
			}
			return true;
		}
	});

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		switch ((TaskID) reqId) {
		case TASK_LOGIN_SIGNIN:
			// Starts on any TASK_LOGIN_SIGNIN reply, including an error, so the code button stays
			// disabled until the count reaches zero.
			timer.scheduleAtFixedRate(timerTask, 0, 1000);
			JSONObject smsjson = JSON.parseObject(response.toString());
			String message = smsjson.getString("message");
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
		// Restores the title when this view comes back from the back stack.
		getActionBarTitle().setText("注册");
	}

	@Override
	public void onResume() {
		super.onResume();
		getActionBarTitle().setText("注册");
	}

	@Override
	public void onDestroy() {
		// Timer is null if no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
