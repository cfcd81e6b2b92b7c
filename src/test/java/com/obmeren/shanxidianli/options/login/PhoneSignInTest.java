/*
 * Tests PhoneActivity, which signs in with a phone number and an SMS code. The resend button asks
 * the NewsServer for a code and then counts down. The open button checks the code and starts
 * MainActivity, and after sign-in the app reports the device to the server. It also compares the
 * number rules of PhoneActivity.isMobileNO and RegisterFragment.isMobileNO. start must run first
 * in every test, because it builds the activity and caches the two buttons.
 */
package com.obmeren.shanxidianli.options.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Phone sign-in, its number rules and the code countdown. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest extends AppTestSupport {
	private PhoneActivity phone;
	private TextView resend, open;

	private void start() {
		phone = launch(PhoneActivity.class, null);
		resend = view(R.id.phone_verify_btn_resend);
		open = view(R.id.phone_verify_btn_open);
	}

	private TextView view(int id) {
		return (TextView) phone.findViewById(id);
	}

	private void type(int id, String text) {
		view(id).setText(text);
	}

	/** Waits for the countdown on the resend button and returns its seconds. */
	private int countdown() throws Exception {
		// Only the countdown text begins with a digit; the sending text and the idle text do not,
		// which is how the wait tells them apart.
		waitFor(() -> resend.getText().toString().matches("\\d.*"));
		String text = resend.getText().toString();
		// Strips all non-digits, for example a text starting "58" gives 58; the next line checks
		// that the text is exactly the resource formatted with that number.
		int n = Integer.parseInt(text.replaceAll("\\D", ""));
		assertEquals(phone.getString(R.string.login_getsms_second, n), text);
		assertFalse(resend.isEnabled());
		return n;
	}

	@Test
	public void signInWithCode() throws Exception {
		start();
		// Ten digits are refused before any request, and the button stays enabled.
		type(R.id.phone_phone_et_phone, "1380013800");
		resend.performClick();
		assertEquals("请输入正确的手机号码", latestToast());
		assertTrue(resend.isEnabled());
		assertEquals(0, server.requests.size());
		type(R.id.phone_phone_et_phone, "13800138000");
		resend.performClick();
		assertEquals(phone.getString(R.string.login_getsms_send), resend.getText().toString());
		// More than 55 seconds left shows the countdown had only just started.
		assertTrue(countdown() > 55);
		assertEquals("验证码已发送", latestToast());
		assertTrue(open.isEnabled());
		// A code the server did not issue is refused.
		type(R.id.phone_verify_et_verifycode, "000000");
		open.performClick();
		assertEquals("请输入正确的验证码", latestToast());
		// The SIM operator set here decides the carrier name that the phone report must carry.
		shadowOf(phone.getSystemService(TelephonyManager.class)).setSimOperator("46001");
		// The code the server issued for this number is read from its record.
		type(R.id.phone_verify_et_verifycode, server.codes.get("13800138000"));
		open.performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
		assertTrue(phone.isFinishing());
		assertEquals("登录成功", latestToast());
		assertEquals(1, UserInfo.userId);
		assertEquals("zhangsan", UserInfo.userName);
		assertEquals("zhangsan", JSON.parseObject(MobileApplication.preferences.getString("UserInfo", null)).getString("name"));
		// Signing in also clears the first-run flag, so the launcher skips the guide next time.
		assertFalse(phone.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("first", true));
		// The report arrives after the screen has moved on, so it is waited for separately.
		waitFor(() -> server.phoneReports.size() == 1);
		Map<String, String> report = server.phoneReports.get(0);
		assertEquals("中国联通", report.get("name"));
		assertEquals(Build.MODEL, report.get("phoneModel"));
		assertEquals(Build.MANUFACTURER, report.get("phoneBand"));
		assertEquals("1001", report.get("code"));
		// the location stand-in delivers no fix
		assertEquals("", report.get("adress"));
		assertEquals("", view(R.id.bmapView).getText().toString());
	}

	@Test
	public void refusedSignInClosesLoadingView() throws Exception {
		start();
		type(R.id.phone_phone_et_phone, "13800138000");
		resend.performClick();
		countdown();
		// The code was sent for one number, but the sign-in uses another, so the server refuses
		// it.
		type(R.id.phone_phone_et_phone, "13900139000");
		type(R.id.phone_verify_et_verifycode, server.codes.get("13800138000"));
		open.performClick();
		waitFor(() -> "请先获取验证码".equals(latestToast()));
		// The latest dialog is the loading view shown for the sign-in request; it must be
		// dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(phone.isFinishing());
	}

	@Test
	public void numberRulesAndCancel() {
		start();
		// Prefixes accepted by both rules.
		for (String n : new String[] { "13012345678", "15012345678", "17912345678", "18012345678", "18512345678" })
			assertTrue(n, phone.isMobileNO(n) && RegisterFragment.isMobileNO(n));
		// Refused by both rules: these prefixes, ten or twelve digits, a letter, a first digit
		// other than 1, and a comma where the third digit should be.
		for (String n : new String[] { "15412345678", "14512345678", "1301234567", "130123456789", "1301234567a",
				"23012345678", "15,12345678", "18,12345678" })
			assertFalse(n, phone.isMobileNO(n) || RegisterFragment.isMobileNO(n));
		// 181-184 pass here but not in registration
		assertTrue(phone.isMobileNO("18112345678"));
		assertFalse(RegisterFragment.isMobileNO("18412345678"));
		// Cancel finishes the screen.
		view(R.id.phone_verify_btn_cancle).performClick();
		assertTrue(phone.isFinishing());
	}

	@Test
	public void codeErrorAndCountdownRestart() throws Exception {
		start();
		// behind this prefix the server reads a malformed number and answers "error"
		RequestURL.HTTP = server.url() + "/dianli/m/validatePhone-x";
		type(R.id.phone_phone_et_phone, "13912345678");
		resend.performClick();
		// The error answer re-enables resend with no countdown, and open stays disabled.
		waitFor(() -> resend.isEnabled());
		assertEquals("手机号码格式不正确", latestToast());
		assertFalse(open.isEnabled());
		// Back to the normal base URL before trying again.
		RequestURL.HTTP = server.url();
		resend.performClick();
		countdown();
		// skips to the last second rather than waiting a minute
		Field second = PhoneActivity.class.getDeclaredField("second");
		second.setAccessible(true);
		shadowOf(Looper.getMainLooper()).idle();
		// With second at 1, the next tick ends the countdown and restores the idle text.
		second.setInt(phone, 1);
		waitFor(() -> resend.isEnabled());
		String again = phone.getString(R.string.login_getsms);
		assertEquals(again, resend.getText().toString());
		// 1.2 s more shows the countdown does not run on after it has ended.
		settle(1200);
		assertEquals(again, resend.getText().toString());
		resend.performClick();
		assertTrue(countdown() > 55);
		// Three requests: the refused one under the prefix and the two accepted ones.
		assertEquals(3, server.requests.size());
	}
}
