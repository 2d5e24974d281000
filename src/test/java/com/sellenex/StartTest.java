/*
 * Checks which screen the splash opens: the login screen, with its phone, password and button
 * shown, when no member is saved, and home once member() has registered a member on the shop
 * server and saved it as logged in.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.InitialActivity;
import com.sellenex.activity.RegistActivity;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends ShopTest {

	/** The start: the launcher's splash waits one second, then opens the screen that fits. */
	private Intent launch() {
		InitialActivity splash = start(InitialActivity.class, new Intent());
		// Moves the main looper's clock on by 1000 ms and runs every task due by then, so the
		// splash's delayed start has fired before the next line reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Robolectric only records the intent the splash asked for; if the splash started nothing,
		// next is null and the print below throws.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("opened " + next.getComponent().getShortClassName());
		return next;
	}

	@Test
	public void loggedOutOpensLoginScreenWithItsFields() {
		Intent next = launch();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		RegistActivity login = start(RegistActivity.class, next);
		assertTrue(login.findViewById(R.id.edit_phone).isShown());
		assertTrue(login.findViewById(R.id.edit_password).isShown());
		assertEquals(View.VISIBLE, login.findViewById(R.id.regist_btn).getVisibility());
	}

	@Test
	public void savedMemberOpensHome() throws Exception {
		member("13800000001", "pw1");
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}
}
