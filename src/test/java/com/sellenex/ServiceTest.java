/*
 * Covers customer service, settings, the web pages and the home tab bar. The customer-service
 * checks run on the standalone screen and on the home tab alike. The settings test clears the
 * image directory that opening the My tab fills. The web test reaches WebViewActivity from three
 * My rows and from the sign-up protocol link. The tab test checks the fragment and every icon for
 * each tab, then checks that back must be pressed twice to close.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sellenex.tiaoliaojie.R;

import com.alnera.httptools.SDCardUtils;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.KefuzhongxinActivity;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.SettingActivity;
import com.sellenex.activity.WebViewActivity;
import com.sellenex.fragment.CallUpFragment;
import com.sellenex.fragment.ClassifyFragment;
import com.sellenex.fragment.HomePageFragment;
import com.sellenex.fragment.MyFragment;
import com.sellenex.fragment.ShoppingCartFragment;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends ShopTest {

	@Test
	public void customerServiceShowsTheNumberAndDialsIt() throws Exception {
		KefuzhongxinActivity k = start(KefuzhongxinActivity.class, new Intent());
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_callup);
		// Both screens must show the same number and dial it with ACTION_DIAL.
		for (Activity a : new Activity[] { k, home }) {
			await(() -> "电话:4008001234".equals(text(a, R.id.callup_fragment_textview)));
			assertEquals("客服时间:每天9:00-21:00,欢迎来电咨询", text(a, R.id.tishixinxi));
			click(a, R.id.callup_tele);
			Intent dial = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:4008001234", dial.getDataString());
		}
	}

	@Test
	public void settingsClearTheCacheAndCheckTheVersion() throws Exception {
		member("13700000031", "pw");
		click(start(HomeActivity.class, new Intent()), R.id.btn_my);
		File cache = new File(SDCardUtils.IMAGE_DIR);
		// Opening the My tab fills the image directory with 5 files; the test waits for them
		// before clearing.
		await(() -> cache.list() != null && cache.list().length == 5);
		SettingActivity s = start(SettingActivity.class, new Intent());
		click(s, R.id.set_relativelayout1);
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("即将清除缓存", shadowOf(d).getMessage());
		// Advancing 1000 ms closes the progress dialog, shows the cleared toast and leaves the
		// directory empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(d.isShowing());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cache.list().length);
		click(s, R.id.set_relativelayout2);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPagesLoadTheirPageAndKeepLinksInside() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_my);
		LoginActivity signUp = start(LoginActivity.class, new Intent());
		click(signUp, R.id.user_protocol);
		int[] rows = { R.id.my_relativelayout11, R.id.my_relativelayout12, R.id.my_relativelayout13 };
		String[] titles = { "关于我们", "帮助中心", "配送说明", "用户协议" };
		String page = "http://www.shop.example/agreement.php";
		// The type numbers don't follow row order: the help row uses type 3 and the delivery row
		// type 2, while the user protocol page has no query.
		String[] urls = { page + "?type=1", page + "?type=3", page + "?type=2", page };
		WebView v = null;
		WebViewActivity w = null;
		for (int i = 0; i < 4; i++) {
			if (i < 3)
				click(home, rows[i]);
			w = next(i < 3 ? home : signUp, WebViewActivity.class);
			assertEquals(titles[i], text(w, R.id.webview_title));
			v = w.findViewById(R.id.webview);
			assertEquals(urls[i], shadowOf(v).getLastLoadedUrl());
			// Fetches each URL and checks that the page holds "</h3>".
			assertTrue(new Scanner(new URL(urls[i]).openStream(), "UTF-8").useDelimiter("\\A").next().contains("</h3>"));
		}
		// A followed link returns true and is loaded in the same WebView, so the last loaded URL
		// becomes urls[0].
		assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, urls[0]));
		assertEquals(urls[0], shadowOf(v).getLastLoadedUrl());
		// Only the back key finishes the web screen; volume down doesn't.
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(w.isFinishing());
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.isFinishing());
	}

	@Test
	public void homeTabsSwitchFragmentAndIconsAndBackTwiceCloses() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		int[] tabs = { R.id.btn_homepage, R.id.btn_classify, R.id.btn_shoppingcart, R.id.btn_callup, R.id.btn_my };
		int[] off = { R.drawable.home0, R.drawable.fen0, R.drawable.car0, R.drawable.tel0, R.drawable.me0 };
		int[] on = { R.drawable.homeh0, R.drawable.fenh0, R.drawable.carh0, R.drawable.telh0, R.drawable.meh0 };
		Class<?>[] shown = { HomePageFragment.class, ClassifyFragment.class, ShoppingCartFragment.class, CallUpFragment.class, MyFragment.class };
		// Tabs are clicked from last to first. After each click the tab's fragment must be shown,
		// only its icon must use the selected drawable, and the other four must use the plain one.
		for (int i = 4; i >= 0; i--) {
			click(home, tabs[i]);
			Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
			assertEquals(shown[i], f.getClass());
			assertTrue(f.getView().isShown());
			for (int j = 0; j < 5; j++)
				assertEquals(i == j ? on[j] : off[j], shadowOf(((ImageView) home.findViewById(tabs[j])).getDrawable()).getCreatedFromResId());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast; a second press finishes the home screen.
		home.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}
}
