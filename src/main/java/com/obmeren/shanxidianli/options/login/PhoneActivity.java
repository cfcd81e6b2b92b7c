/*
 * Phone-number login screen: the user asks for an SMS code, types it back, and a matching code
 * sends the number to the server for sign-in. onClick starts each request through the
 * application's clientTask, and onResponse, switched on TaskID, handles the replies. A code reply
 * stores the expected code, enables the confirm button and starts a Timer whose ticks the Handler
 * turns into button text. A successful login stores the returned user record in UserInfo and
 * preferences; then sendPhoneInfo posts carrier, device and location text, clears the first-run
 * flag and opens MainActivity.
 */
package com.obmeren.shanxidianli.options.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActivity extends Activity implements Response.Listener<Object>, Response.ErrorListener {
	/** 经纬度信息 */
	 private TextView LocationResult;
	 /**
	  * Shared with MobileApplication; started in onCreate and onRestart and stopped in onStop, so
	  * location requests run only while the screen is visible.
	  */
	 private LocationClient mLocationClient;
	
	
	/**
	 * Preference key under which the user JSON from a successful login is stored in
	 * MobileApplication.preferences.
	 */
	public static final String USERINFO = "UserInfo";
	// 输入手机号码
	private EditText phone_phone_et_phone;
	// 获取验证码按钮
	private Button phone_verify_btn_resend;
	// 输入验证码
	private EditText phone_verify_et_verifycode;

	// 取消按钮，直接关闭
	private Button phone_verify_btn_cancle;
	// 确定按钮
	private Button phone_verify_btn_open;

	// 手机验证码
	private String code;

	// 定时器
	private final int SECOND = 60;
	/**
	 * Remaining countdown seconds; the Timer thread decrements it and handler reads it and resets
	 * it to SECOND at zero.
	 */
	private int second = SECOND;
	/**
	 * Null until the first successful code reply. It is created anew for each such reply, and
	 * cancelled at zero or in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_phone);
		LocationResult = (TextView) findViewById(R.id.bmapView);
		mLocationClient = ((MobileApplication) getApplication()).mLocationClient;
		// Options are applied before start so that the first request already uses them.
		InitLocation();
		mLocationClient.start();
		/**
		 * 为了方便，将LocationTextView赋值给MobileApplication的LocationTextView
		 * 在MobileApplication的位置监听器更新LocationTextView的内容
		 */
		((MobileApplication) getApplication()).mLocationResult = LocationResult;

		phone_phone_et_phone = (EditText) findViewById(R.id.phone_phone_et_phone);
		phone_verify_et_verifycode = (EditText) findViewById(R.id.phone_verify_et_verifycode);
		phone_verify_btn_resend = (Button) findViewById(R.id.phone_verify_btn_resend);
		phone_verify_btn_cancle = (Button) findViewById(R.id.phone_verify_btn_cancle);
		phone_verify_btn_open = (Button) findViewById(R.id.phone_verify_btn_open);

		phone_verify_btn_resend.setOnClickListener(oncliclListener);
		phone_verify_btn_cancle.setOnClickListener(oncliclListener);
		phone_verify_btn_open.setOnClickListener(oncliclListener);

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so handler does not touch views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		// Clears the application's reference only if it still points at this screen's view, so a
		// view registered by another screen is left alone.
		if (((MobileApplication) getApplication()).mLocationResult == LocationResult) {
			((MobileApplication) getApplication()).mLocationResult = null;
		}
		super.onDestroy();
	}

	/**
	 * 位置信息
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Reached only from a successful login. It posts the device details, then leaves for
	 * MainActivity without waiting, and onResponse has no branch for TASK_PHONEINFO.
	 */
	private void sendPhoneInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", getSimOperatorInfo());
		params.put("phoneModel", android.os.Build.MODEL);

		params.put("phoneBand", android.os.Build.MANUFACTURER);

		// Sends whatever text the location TextView holds at this moment.
		params.put("adress", LocationResult.getText().toString());
		params.put("code", RequestURL.code);
		System.out.println(params);
		MobileApplication
				.getInstance()
				.clientTask
				.executePost(TaskID.TASK_PHONEINFO, DataFormat.STRING,
						RequestURL.getFirstCount(), params, this);
		
		// Sets "first" in the "guide" preferences to false, so the first-run flag stays off on
		// later launches.
		SharedPreferences prefs=getSharedPreferences("guide", Context.MODE_PRIVATE);             
		prefs.edit().putBoolean("first", false).commit(); 

		Intent i = new Intent(PhoneActivity.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Called only after the typed code equals the code from the server. The phone number is sent
	 * as currently typed, not re-validated.
	 */
	private void loginPhone() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone_phone_et_phone.getText().toString());
		params.put("code", RequestURL.code);

		MobileApplication
				.getInstance()
				.clientTask
				.executePost(TaskID.TASK_LOGIN_SIGNIN, DataFormat.STRING,
						RequestURL.getFirstLogin(), params, this);
	}

	/**
	 * 根据SIM卡的运营商代码获取运营商名称
	 */
	private String getSimOperatorInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();

		// Any operator value not listed below, including null, maps to 其他.
		if (simOperator == null) {
			return "其他";
		} else if (simOperator.equals("46000") || simOperator.equals("46002")) {
			return "中国移动";
		} else if (simOperator.equals("46001")) {
			return "中国联通";
		} else if (simOperator.equals("46003")) {
			return "中国电信";
		} else {
			return "其他";
		}

	}

	/**
	 * 更新倒计时显示
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Handler is created on the main thread, so this runs on the UI thread and can change
			// views. Example: the first tick runs at once and turns 60 into 59, which is shown
			// with login_getsms_second. Sixty ticks later second is 0, login_getsms is shown,
			// second is reset to 60, the button is re-enabled and the timer stops.
			phone_verify_btn_resend.setText(getResources().getString(
					second == 0 ? R.string.login_getsms
							: R.string.login_getsms_second, second));
			if (second == 0) {
				// 更新倒计时并取消
				second = SECOND;
				phone_verify_btn_resend.setEnabled(true);
				timer.cancel();
			}

			return true;
		}
	});

	// 事件监听
	private OnClickListener oncliclListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phone_verify_btn_resend:// 重新发送
				// 电话号码验证
				String phoneNumber = phone_phone_et_phone.getText().toString()
						.trim();
				// Only a number that passes isMobileNO triggers the code request.
				if (isMobileNO(phoneNumber)) {
					MobileApplication
							.getInstance()
							.clientTask
							.executeGet(TaskID.TASK_PHONE, DataFormat.STRING,
									RequestURL.getPhone(phoneNumber),
									PhoneActivity.this, PhoneActivity.this);
					// Stays disabled until an error reply re-enables it or the countdown reaches
					// zero.
					phone_verify_btn_resend.setEnabled(false);
					phone_verify_btn_resend.setText(R.string.login_getsms_send);
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.phone_verify_btn_open:// 确定登陆
				String verifycode = phone_verify_et_verifycode.getText()
						.toString().trim();
				// code is null until a code reply arrives, so confirming before then always shows
				// the error toast.
				if (verifycode.equals(code)) {
					loginPhone();
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的验证码",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.phone_verify_btn_cancle:
				finish();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		// The cast assumes every request made here was given a TaskID.
		switch ((TaskID) reqId) {
		case TASK_PHONE:
			JSONObject json = null;
			try {
				// If the reply cannot be parsed, it is logged and handling stops.
				json = new JSONObject(response.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
				break;
			}

			try {
				String result = json.getString("result");
				String message = json.getString("message");
				// The "result" field holds either "error" or the code itself, which is kept for
				// comparison.
				if ("error".equals(result)) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
					phone_verify_btn_resend.setEnabled(true);
				} else {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
					code = result;
					// 激活登陆按钮
					phone_verify_btn_open.setEnabled(true);

					// 倒计时
					timer = new Timer();
					timerTask = new TimerTask() {
						public void run() {
							second = second - 1;
							handler.sendEmptyMessage(0);
						}
					};
					// No initial delay and one tick every 1000 ms, so the first decrement happens
					// immediately.
					timer.scheduleAtFixedRate(timerTask, 0, 1000);
				}
				MobileApplication.getInstance().clientTask
						.cancelLoadingView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TASK_LOGIN_SIGNIN:
			try {
				System.out.println("======response.toString()==========="
						+ response.toString());
				JSONObject jsonObject = new JSONObject(response.toString());
				// The top-level "message" field is itself a JSON string with its own "result" and
				// "message".
				JSONObject result = new JSONObject(
						jsonObject.getString("message"));
				String loginState = result.getString("result");
				if ("error".equals(loginState)) {
					Toast.makeText(getApplicationContext(),
							result.getString("message"), Toast.LENGTH_LONG)
							.show();
				} else if ("success".equals(loginState)) {
					Toast.makeText(getApplicationContext(),
							result.getString("message"), Toast.LENGTH_LONG)
							.show();
					// The user record comes from "vo"; id, groupIdss and name are copied into
					// UserInfo's static fields before the whole record is saved.
					JSONObject userinfo = jsonObject.getJSONObject("vo");
					UserInfo.userId = userinfo.getInt("id");
					UserInfo.groupIdss = userinfo.getString("groupIdss");
					UserInfo.userName = userinfo.getString("name");
					MobileApplication.preferences.edit()
							.putString(USERINFO, userinfo.toString()).commit();
					sendPhoneInfo();		
				}
				MobileApplication.getInstance().clientTask
						.cancelLoadingView();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
		// The number must be 11 digits starting with 13, 17 or 18 plus any digit, or 15 plus any
		// digit except 4. For example, 13812345678 matches, but 15412345678 and 1381234567 do not.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
