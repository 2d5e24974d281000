/*
 * Tests the My tab and the personal-information screens: the values shown, editing each field
 * through ChangeInformationActivity, the password change, and where each My row leads. personal()
 * opens the information screen with the intent the home screen actually started and returns its
 * controller, so a test can pause and resume it to see edits. Changes are checked on screen and
 * then against what login.php returns.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ChangeInformationActivity;
import com.sellenex.activity.ChangePasswordActivity;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.KefuzhongxinActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.PersonalInformationActivity;
import com.sellenex.activity.SettingActivity;
import com.sellenex.activity.ShoppingCarActivity;
import com.sellenex.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends ShopTest {

	static ActivityController<PersonalInformationActivity> personal() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_my);
		click(home, R.id.my_relativelayout1);
		// Building from the started intent keeps the extras home sent, and the controller allows
		// pause and resume.
		return Robolectric.buildActivity(PersonalInformationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void personalInformationIsShownChangedAndKept() throws Exception {
		member("13900000101", "pw");
		ActivityController<PersonalInformationActivity> c = personal();
		PersonalInformationActivity p = c.get();
		// A new member's nickname shows the phone number.
		assertEquals("13900000101", text(p, R.id.text_nickname));
		assertEquals("13900000101", text(p, R.id.text_phone));
		int[] rows = { R.id.button_nickname, R.id.button_phone, R.id.button_name, R.id.button_address };
		int[] shown = { R.id.text_nickname, R.id.text_phone, R.id.text_name, R.id.text_address };
		String[] titles = { "修改昵称", "修改电话", "修改真实姓名", "修改地址" };
		String[] values = { "小王", "13900000102", "王五", "北京路1号" };
		for (int i = 0; i < 4; i++) {
			// The editor must open prefilled with the value currently shown.
			String old = text(p, shown[i]);
			click(p, rows[i]);
			ChangeInformationActivity e = next(p, ChangeInformationActivity.class);
			assertEquals(titles[i], text(e, R.id.text_title));
			assertEquals(old, text(e, R.id.edittext));
			type(e, R.id.edittext, values[i]);
			click(e, R.id.sure_change);
			await(e::isFinishing);
			assertEquals("true", server.last("member_info.php alter").get("https"));
			// The shown field is checked only after the screen is paused and resumed.
			c.pause().resume();
			assertEquals(values[i], text(p, shown[i]));
		}
		// The phone was changed to 13900000102, so login uses the new number.
		JSONObject m = post("http://www.shop.example/api/login.php", "type", "login", "name", "13900000102", "password", "pw").getJSONObject("return_data");
		assertEquals("小王 13900000102 王五 北京路1号", m.getString("name") + " " + m.getString("phone") + " " + m.getString("trname") + " " + m.getString("addr"));
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
		member("13900000103", "old");
		PersonalInformationActivity p = personal().get();
		click(p, R.id.button_password);
		ChangePasswordActivity c = next(p, ChangePasswordActivity.class);
		// A wrong old password is refused with a toast and the screen stays. The retry retypes
		// only the old password and keeps the new fields.
		type(c, R.id.eidt_old_password, "bad");
		type(c, R.id.eidt_new_password, "new");
		type(c, R.id.eidt_new_password2, "new");
		click(c, R.id.sure_change);
		awaitToast("原密码错误");
		assertFalse(c.isFinishing());
		type(c, R.id.eidt_old_password, "old");
		click(c, R.id.sure_change);
		awaitToast("密码修改成功");
		assertTrue(c.isFinishing());
		login("13900000103", "new");
		awaitToast("登录成功");
	}

	@Test
	public void myTabShowsMemberAndOpensEveryRow() throws Exception {
		member("13900000104", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_my);
		assertEquals("13900000104", text(home, R.id.text_name));
		ImageView photo = home.findViewById(R.id.photohead);
		await(() -> photo.getDrawable() instanceof BitmapDrawable);
		int[] rows = { R.id.my_relativelayout1, R.id.my_relativelayout2, R.id.my_relativelayout3, R.id.my_relativelayout4,
				R.id.my_relativelayout5, R.id.my_relativelayout11, R.id.my_relativelayout12, R.id.my_relativelayout13 };
		Class[] screens = { PersonalInformationActivity.class, MyOrderActivity.class, ShoppingCarActivity.class,
				KefuzhongxinActivity.class, SettingActivity.class, WebViewActivity.class, WebViewActivity.class, WebViewActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			Activity a = next(home, screens[i]);
			// The first five rows pass no id, so the default -1 comes back; the three web rows
			// pass 1, 2 and 3, so i = 5 gives 1.
			assertEquals(i < 5 ? -1 : i - 4, a.getIntent().getIntExtra("id", -1));
		}
	}
}
