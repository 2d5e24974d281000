/*
 * Drives the sign-in, sign-up, password-reset and logout screens under Robolectric against the
 * test server. Each test checks toasts, the next screen, which screens finish, and values saved
 * through Futil. server.code supplies the code issued for a phone, and server.last is read as a
 * map of a matching request's parameters.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ForgetPasswordActivity;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.InitialActivity;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.RegistActivity;
import com.sellenex.activity.SettingActivity;
import com.sellenex.control.Futil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTest {
	static final String API = "http://www.shop.example/api/";

	/**
	 * Creates an account without the UI: a code request, then a register request that carries that
	 * code and the password twice.
	 */
	static void register(String phone, String password) throws Exception {
		post(API + "gain_code.php", "type", "login", "account", phone);
		post(API + "login.php", "type", "register", "name", phone, "code", server.code(phone), "password1", password, "password2", password);
	}

	/**
	 * Reads through Futil.getValue, so a missing key reads as an empty string, just as in the app.
	 */
	static String saved(String key) {
		return Futil.getValue(RuntimeEnvironment.getApplication(), key, 2).toString();
	}

	/** Opens the sign-up screen from the login screen and asks for a code. */
	static LoginActivity signUp(RegistActivity login, String phone) throws Exception {
		click(login, R.id.regist_now_login);
		LoginActivity r = next(login, LoginActivity.class);
		type(r, R.id.text_phone, phone);
		click(r, R.id.login_code);
		// Waits for the sent toast so that a code exists before callers fetch it with server.code.
		awaitToast("验证码已发送");
		type(r, R.id.text_password1, "pw");
		type(r, R.id.text_password2, "pw");
		return r;
	}

	@Test
	public void loginSavesMemberAndOpensHome() throws Exception {
		register("13900000001", "pw1");
		RegistActivity a = login("13900000001", "pw1");
		awaitToast("登录成功");
		next(a, HomeActivity.class);
		// The login screen must be closing once home opens.
		assertTrue(a.isFinishing());
		assertEquals("13900000001", saved("phone"));
		assertEquals("13900000001", saved("name"));
		assertEquals("http://www.shop.example/img/grey.png", saved("photohead"));
		assertFalse(saved("session_key").isEmpty());
	}

	@Test
	public void registerCountsDownAndOpensHome() throws Exception {
		RegistActivity login = start(RegistActivity.class, new Intent());
		LoginActivity r = signUp(login, "13900000002");
		TextView code = r.findViewById(R.id.login_code);
		// Waits for the countdown text the code button shows after a code is sent.
		await(() -> "(59)秒后重新发送".equals(code.getText().toString()));
		type(r, R.id.text_code, server.code("13900000002"));
		((CheckBox) r.findViewById(R.id.protocol)).setChecked(true);
		click(r, R.id.login_btn);
		await(r::isFinishing);
		// The register request must carry https set to true.
		assertEquals("true", server.last("login.php register").get("https"));
		next(r, HomeActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("13900000002", saved("phone"));
	}

	@Test
	public void refusalsAreShownOnTheScreen() throws Exception {
		register("13900000003", "pw3");
		RegistActivity login = login("13900000003", "bad");
		awaitToast("账号或密码错误");
		for (int id : new int[] { R.id.qq, R.id.weixin }) {
			ShadowToast.reset();
			click(login, id);
			// The qq and weixin buttons only show a toast; afterwards nothing has been started and
			// the screen stays open.
			assertEquals("暂未开通三方登陆,敬请期待", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		LoginActivity r = signUp(login, "13900000004");
		// A wrong code: the issued one with a 1 appended.
		type(r, R.id.text_code, server.code("13900000004") + "1");
		click(r, R.id.login_btn);
		// Read at once rather than awaited, because the unchecked agreement box is refused before
		// any request is made.
		assertEquals("请同意协议!", ShadowToast.getTextOfLatestToast());
		((CheckBox) r.findViewById(R.id.protocol)).setChecked(true);
		click(r, R.id.login_btn);
		awaitToast("验证码错误");
		assertFalse(r.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		register("13900000005", "old");
		RegistActivity login = start(RegistActivity.class, new Intent());
		click(login, R.id.regist_forget_password);
		ForgetPasswordActivity f = next(login, ForgetPasswordActivity.class);
		type(f, R.id.text_phone, "13900000005");
		click(f, R.id.login_code);
		awaitToast("验证码已发送");
		type(f, R.id.text_code, server.code("13900000005"));
		type(f, R.id.text_password1, "new");
		type(f, R.id.text_password2, "new");
		click(f, R.id.sure_change);
		awaitToast("密码修改成功");
		assertTrue(f.isFinishing());
		// The reset request must carry https set to true as well.
		assertEquals("true", server.last("password.php reset").get("https"));
		// The old password must now be refused and the new one accepted.
		login("13900000005", "old");
		awaitToast("账号或密码错误");
		login("13900000005", "new");
		awaitToast("登录成功");
	}

	@Test
	public void logoutClearsMemberAndClosesScreens() throws Exception {
		member("13900000006", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_my);
		// In MyFragment, row 5 opens SettingActivity and my_zhuxiao is the logout row.
		click(home, R.id.my_relativelayout5);
		SettingActivity s = next(home, SettingActivity.class);
		click(home, R.id.my_zhuxiao);
		next(home, RegistActivity.class);
		// Both screens close through Sysapplication.exit, which finishes every registered
		// activity.
		assertTrue(home.isFinishing() && s.isFinishing());
		for (String key : new String[] { "name", "member_id", "session_key" })
			assertEquals("", saved(key));
		// After one second of idle main looper, the start screen is expected to send a logged-out
		// user to RegistActivity.
		InitialActivity i = start(InitialActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		next(i, RegistActivity.class);
	}
}
