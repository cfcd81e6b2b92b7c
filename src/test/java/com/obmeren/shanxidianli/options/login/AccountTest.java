/*
 * Exercises NextActivity opened on the login screen, and the register and forgotten-password flows
 * that replace the fragment in content_FrameLayout. The flows run against the NewsServer's users
 * and codes. Every test starts from openLogin, and the helpers look views up inside whichever
 * fragment is current, so callers first wait for the expected fragment class. The flows share the
 * static phoneNum fields of RegisterSetPwdFragment and ForgetSetPasswordFragment;
 * restoreAfterProcessDeath clears them to show that the fragment's arguments alone carry the
 * phone.
 */
package com.obmeren.shanxidianli.options.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, registration and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {
	private NextActivity next;

	@Before
	public void openLogin() {
		// The Position extra opens the login fragment; running in @Before gives each test a new
		// activity.
		next = launch(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class)
				.putExtra("Position", 8193).putExtra("Title", "登录"));
	}

	private Fragment fragment() {
		return next.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout);
	}

	/**
	 * Each helper looks the fragment up again, so it keeps working after a fragment switch.
	 */
	private Button button(int id) {
		return (Button) fragment().getView().findViewById(id);
	}

	private void tap(int id) {
		fragment().getView().findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) fragment().getView().findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone and waits for the countdown to run. */
	private void requestCode(String phone) throws Exception {
		type(R.id.reg_phone_et_phone, phone);
		// The button text changes as soon as it is tapped, before any reply arrives.
		tap(R.id.reg_verify_btn_resend);
		Button code = button(R.id.reg_verify_btn_resend);
		assertEquals("正在获取", code.getText().toString());
		assertFalse(code.isEnabled());
		// The countdown text appears only after the server accepts the request.
		waitFor(() -> code.getText().toString().endsWith("秒后重新获取"));
		assertEquals("验证码已发送", latestToast());
		// The next-step button is enabled only once a code has been sent.
		assertTrue(button(R.id.set_reg_verify_btn_resend).isEnabled());
	}

	/**
	 * The process is gone while the password screen waits, and its static fields with it; the
	 * fragment comes back from its arguments.
	 */
	private void restoreAfterProcessDeath(Class<? extends ParentFragment> cls) throws Exception {
		// The arguments are read from the fragment being replaced, before the statics are cleared.
		Bundle arguments = fragment().getArguments();
		RegisterSetPwdFragment.phoneNum = ForgetSetPasswordFragment.phoneNum = null;
		// switchFragment with the saved arguments rebuilds the screen as a restore would.
		next.switchFragment(cls, arguments);
		waitFor(() -> cls.isInstance(fragment()) && fragment().getView() != null);
	}

	/** The password screen: a missing repeat, then a different one, are refused unsent. */
	private void setPassword(String password) {
		// Counting requests first lets the check below show that neither refused attempt reached
		// the server.
		int sent = server.requests.size();
		type(R.id.reg_set_pwd, password);
		// With no repeat typed, the screen asks for the password and sends nothing.
		tap(R.id.set_reg_verifypwd_btn_resend);
		assertEquals("请输入密码", latestToast());
		// A repeat that differs by one character is refused without a request.
		type(R.id.reg_set_repwd, password + "0");
		tap(R.id.set_reg_verifypwd_btn_resend);
		assertEquals("两次密码不一致", latestToast());
		assertEquals(sent, server.requests.size());
		type(R.id.reg_set_repwd, password);
		// The matching pair is sent; callers wait for the result.
		tap(R.id.set_reg_verifypwd_btn_resend);
	}

	@Test
	public void loginChecksFieldsAndSavesUser() throws Exception {
		// Fields are checked in order before anything is sent: an empty username gives the account
		// prompt, then an empty password gives the password prompt.
		tap(R.id.login_logining_Button);
		assertEquals(next.getString(R.string.account), latestToast());
		type(R.id.login_username, "zhangsan");
		tap(R.id.login_logining_Button);
		assertEquals(next.getString(R.string.empty_password), latestToast());
		type(R.id.login_password, "654321");
		tap(R.id.login_logining_Button);
		// A wrong password comes back from the server as an error toast, and the activity stays
		// open.
		waitFor(() -> "用户名或密码错误".equals(latestToast()));
		assertFalse(next.isFinishing());
		type(R.id.login_password, "123456");
		tap(R.id.login_logining_Button);
		waitFor(() -> next.isFinishing());
		assertEquals("登录成功", latestToast());
		assertEquals(1, UserInfo.userId);
		assertEquals("zhangsan", UserInfo.userName);
		// The user is also saved as JSON under "UserInfo" in preferences, the key that
		// MainScreenTest reads on start.
		assertEquals("zhangsan", JSON.parseObject(MobileApplication.preferences.getString("UserInfo", "")).getString("name"));
	}

	@Test
	public void registerCreatesAccountAndReturnsToLogin() throws Exception {
		// Despite this stale phoneNum, the account must be created for the number typed now, which
		// the last assertion checks.
		RegisterSetPwdFragment.phoneNum = "13900000009"; // as an earlier registration in this process left it
		tap(R.id.immediately_register_textView);
		waitFor(() -> fragment() instanceof RegisterFragment);
		// The next-step button starts disabled, until a code has been sent.
		assertFalse(button(R.id.set_reg_verify_btn_resend).isEnabled());
		tap(R.id.reg_verify_btn_resend);
		// A code request with no phone is refused before it is sent.
		assertEquals("请输入手机号", latestToast());
		requestCode("13900000001");
		tap(R.id.set_reg_verify_btn_resend);
		waitFor(() -> fragment() instanceof RegisterSetPwdFragment);
		restoreAfterProcessDeath(RegisterSetPwdFragment.class);
		setPassword("abc123");
		waitFor(() -> fragment() instanceof LoginFragment);
		assertEquals("注册成功", latestToast());
		assertEquals("abc123", server.users.get("13900000001").password);
	}

	@Test
	public void forgottenPasswordIsResetTwice() throws Exception {
		// Twice: a second reset in the same run must still send the phone, also from a restored screen.
		for (String password : new String[] { "654321", "abcdef" }) {
			tap(R.id.forget_password_textView);
			waitFor(() -> fragment() instanceof ForgetPasswordFragment);
			requestCode("13800138000");
			tap(R.id.set_reg_verify_btn_resend);
			waitFor(() -> fragment() instanceof ForgetSetPasswordFragment);
			// Only the second round rebuilds the screen, so both the in-memory path and the
			// restored path are covered.
			if (password.equals("abcdef"))
				restoreAfterProcessDeath(ForgetSetPasswordFragment.class);
			setPassword(password);
			waitFor(() -> fragment() instanceof LoginFragment);
			assertEquals("密码修改成功", latestToast());
			// The server's user record shows that both the phone and the new password were sent.
			assertEquals(password, server.users.get("13800138000").password);
		}
	}

	@Test
	public void refusedCodeKeepsNextStepClosed() throws Exception {
		tap(R.id.immediately_register_textView);
		waitFor(() -> fragment() instanceof RegisterFragment);
		type(R.id.reg_phone_et_phone, "13800138000");
		tap(R.id.reg_verify_btn_resend);
		// A number that already has an account is refused for registration, and the next step
		// stays closed.
		waitFor(() -> "该手机号已注册".equals(latestToast()));
		assertFalse(button(R.id.set_reg_verify_btn_resend).isEnabled());
		// Back returns from the register fragment to login.
		next.onBackPressed();
		waitFor(() -> fragment() instanceof LoginFragment);
		tap(R.id.forget_password_textView);
		waitFor(() -> fragment() instanceof ForgetPasswordFragment);
		// A number the server has no user for is refused in the forgotten-password flow, the
		// reverse of the registration check.
		type(R.id.reg_phone_et_phone, "13900000009");
		tap(R.id.reg_verify_btn_resend);
		waitFor(() -> "该手机号未注册".equals(latestToast()));
		assertFalse(button(R.id.set_reg_verify_btn_resend).isEnabled());
	}
}
