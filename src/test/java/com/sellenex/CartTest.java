/*
 * Drives the cart from the product list, the search screen, the home cart tab and the standalone
 * cart screen, checking row quantities, the badge, the totals and the rows left in sql_shoppingcar
 * after each tap. The helpers are shared with other tests: products opens head 2's list and taps +
 * on chosen rows, ok confirms the latest alert dialog, and cart reads stored quantities for an id
 * pattern. Each test signs in its own member number first, and it idles the main looper after taps
 * so that posted UI updates land before the assertions.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ClassifyNextActivity;
import com.sellenex.activity.ClassifySearchActivity;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.ShoppingCarActivity;
import com.sellenex.sql.SqlHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTest {

	/** Opens a home tile's products (head 2: 山西陈醋 9.50, 辣椒面 7.50) as the tile does and taps + on the given rows. */
	static ClassifyNextActivity products(int... plus) throws Exception {
		// These are the same extras a home tile sends. CatalogueTest expects the fourth tile to
		// start this screen with id 2 and title 热销推荐.
		Intent i = new Intent().putExtra("id", "2").putExtra("title", "热销推荐");
		ClassifyNextActivity a = start(ClassifyNextActivity.class, i);
		ListView list = a.findViewById(R.id.lassifysecond_listview);
		// Rows are tapped only after the adapter is set, so row(...) has rows to find.
		await(() -> list.getAdapter() != null);
		// Positions may repeat. For example, products(0, 0, 1) gives two of 9.50 and one of 7.50,
		// which is 26.50.
		for (int p : plus)
			row(list, p).findViewById(R.id.jia).performClick();
		// Runs the work the clicks posted, so the counts and badge are current when the activity
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static void ok() {
		// Only the most recent dialog is confirmed, so call this right after the click that shows
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Cursor cart(String id) {
		// The id is matched with like, so "%" matches every line and cart("%").getCount() counts
		// all stored lines, while "1" finds only that product's line.
		return new SqlHelper().getReadableDatabase().rawQuery("select number from sql_shoppingcar where id like ?", new String[] { id });
	}

	@Test
	public void plusAndMinusKeepCountCartAndBadges() throws Exception {
		member("13700000011", "pw");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		click(home.get(), R.id.btn_classify);
		click(home.get(), R.id.classify_search);
		ClassifySearchActivity search = next(home.get(), ClassifySearchActivity.class);
		ListView list = search.findViewById(R.id.lassifysecond_listview);
		((EditText) search.findViewById(R.id.chanpin_search)).setText("");
		click(search, R.id.produce_fragment_search);
		await(() -> list.getAdapter().getCount() == 12);
		View r = row(list, 0);
		// Two + taps put quantity 2 in the row, but the badge counts lines rather than units, so
		// it reads "1".
		for (int n = 0; n < 2; n++)
			r.findViewById(R.id.jia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(r, R.id.edittext));
		assertEquals("1", text(search, R.id.car_count));
		Cursor c = cart("1");
		assertTrue(c.moveToNext());
		assertEquals(2, c.getInt(0));
		// Two − taps bring the quantity back to 0, which removes the line from the table entirely.
		for (int n = 0; n < 2; n++)
			r.findViewById(R.id.jian).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text(r, R.id.edittext));
		assertEquals("0", text(search, R.id.car_count));
		assertEquals(0, cart("%").getCount());
		// Ten distinct lines are more than one digit can show, so the badge reads "9+".
		for (int p = 0; p < 10; p++)
			row(list, p).findViewById(R.id.jia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9+", text(search, R.id.car_count));
		// The home badge is read only after a pause and resume, and it must show the same "9+".
		home.pause().resume();
		assertEquals("9+", text(home.get(), R.id.home_car));
	}

	@Test
	public void cartTabChangesLinesAndTotalAndEmpties() throws Exception {
		member("13700000012", "pw");
		// One each of rows 0 and 1 gives 9.50 + 7.50 = 17.00 and a badge of 2.
		products(0, 1);
		HomeActivity home = start(HomeActivity.class, new Intent());
		assertEquals("2", text(home, R.id.home_car));
		click(home, R.id.btn_shoppingcart);
		ListView list = home.findViewById(R.id.shoppingcar_listview);
		assertEquals("￥17.00", text(home, R.id.shoppingcar_price));
		View r = row(list, 0);
		assertEquals("山西陈醋 ￥9.50/420ml 1 ￥9.50", text(r, R.id.title) + " " + text(r, R.id.price) + " " + text(r, R.id.count) + " " + text(r, R.id.money));
		// − on a line at quantity 1 removes the row, so the total drops to 9.50 and the badge to
		// 1.
		row(list, 1).findViewById(R.id.jian).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("￥9.50", text(home, R.id.shoppingcar_price));
		assertEquals("1", text(home, R.id.home_car));
		// + on the remaining row gives 2 × 9.50 = 19.00, both for the row and for the total.
		row(list, 0).findViewById(R.id.jia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 ￥19.00", text(row(list, 0), R.id.count) + " " + text(row(list, 0), R.id.money));
		assertEquals("￥19.00", text(home, R.id.shoppingcar_price));
		// Clearing needs the dialog's confirmation; afterwards the empty-cart view relative_all2
		// shows and the badge hides.
		click(home, R.id.shoppingcar_clear);
		ok();
		assertEquals(View.VISIBLE, home.findViewById(R.id.relative_all2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_car).getVisibility());
		assertEquals(0, cart("%").getCount());
		// With an empty cart, ordering gives a toast instead of a dialog.
		click(home, R.id.shoppingcar_sure);
		assertEquals("暂无商品,请选购", ShadowToast.getTextOfLatestToast());
		// go_caigou moves the home screen to the classify tab.
		click(home, R.id.go_caigou);
		assertTrue(home.findViewById(R.id.classify_listview).isShown());
	}

	@Test
	public void cartScreenOrdersCashOnDeliveryAndOpensMyOrders() throws Exception {
		JSONObject m = member("13700000013", "pw");
		// 2 × 9.50 + 7.50 = 26.50, which is the total the API lists at the end.
		ClassifyNextActivity p = products(0, 0, 1);
		click(p, R.id.car_press);
		ShoppingCarActivity cart = next(p, ShoppingCarActivity.class);
		((RadioButton) cart.findViewById(R.id.radiobutton2)).setChecked(true);
		click(cart, R.id.shoppingcar_sure);
		ok();
		await(() -> cart.isFinishing());
		Map<String, String> buy = server.last("order.php buy");
		assertEquals("1 true", buy.get("pay_type") + " " + buy.get("https"));
		next(cart, MyOrderActivity.class);
		assertEquals(0, cart("%").getCount());
		// A new cart screen with nothing stored finishes itself when go_caigou is pressed.
		ShoppingCarActivity empty = start(ShoppingCarActivity.class, new Intent());
		click(empty, R.id.go_caigou);
		assertTrue(empty.isFinishing());
		// Reading the order list from the API shows the order stored at 26.50 and not yet paid.
		JSONObject o = post("http://www.shop.example/api/order.php", "type", "list", "member_id", m.getString("member_id"), "session_key",
				m.getString("session_key")).getJSONObject("return_data").getJSONArray("list").getJSONObject(0);
		assertEquals("26.50 待付款", o.getString("total") + " " + o.getString("order_status"));
	}
}
