/*
 * Follows orders from placement through payment screens, listing, cancel and delete, plus a cancel
 * the server refuses. Orders are placed either through the app's cart, using CartTest's helpers,
 * or by posting straight to order.php with order(), like a second client sharing the member's
 * session. orders() reads the member's list from that same endpoint, so screen text can be
 * compared with server values such as order_no, order_time and total. When a test needs the detail
 * screen to finish and the list to refresh, it pauses the list's controller before acting and
 * resumes it after.
 */
package com.sellenex;

import static com.sellenex.CartTest.ok;
import static com.sellenex.CartTest.products;
import static com.sellenex.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.sellenex.tiaoliaojie.R;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.MyOrderDetailActivity;
import com.sellenex.activity.ZhifuActivity;
import com.sellenex.item.WuyeZfbItem;
import com.unionpay.uppayplugin.demo.JARActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderTest extends ShopTest {
	static final String API = "http://www.shop.example/api/order.php";
	/**
	 * Each test sets m from member() before order() or orders() runs, because both read member_id
	 * and session_key from it.
	 */
	JSONObject m;

	/** Posts to order.php as the member, the way a second client would. */
	JSONObject order(String type, String key, String value) throws Exception {
		// Every call sends pay_type 0 along with the one given key and value.
		return post(API, "type", type, key, value, "pay_type", "0", "member_id", m.getString("member_id"), "session_key", m.getString("session_key"));
	}

	JSONArray orders() throws Exception {
		// An empty order_id with type list returns the member's whole list.
		return order("list", "order_id", "").getJSONObject("return_data").getJSONArray("list");
	}

	static void awaitStarted(Activity a) throws Exception {
		// Peeks without consuming, so that next() can still take the queued start afterwards.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	@Test
	public void payingOnlineReachesBothPaymentScreensAndLeavesTheOrderUnpaid() throws Exception {
		m = member("13700000021", "pw");
		products(0);
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_shoppingcart);
		// With the default payment choice, confirming the order empties the cart tab and opens
		// ZhifuActivity.
		click(home, R.id.shoppingcar_sure);
		ok();
		awaitStarted(home);
		ZhifuActivity pay = next(home, ZhifuActivity.class);
		Map<String, String> buy = server.last("order.php buy");
		assertEquals("0 true", buy.get("pay_type") + " " + buy.get("https"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.relative_all2).getVisibility());
		JSONObject o = orders().getJSONObject(0);
		assertEquals("9.50", o.getString("total"));
		// The payment screen gets the order's id and shows the total as "￥9.50元".
		assertEquals(o.getString("id") + " ￥9.50元", pay.getIntent().getStringExtra("id") + " " + text(pay, R.id.order_pay_total));
		// xuan1 leads to JARActivity with tn "TN" + order_no, and xuan2 leads to PayDemoActivity
		// with a WuyeZfbItem.
		click(pay, R.id.xuan1);
		click(pay, R.id.login_btn);
		awaitStarted(pay);
		JARActivity jar = next(pay, JARActivity.class);
		assertEquals("TN" + o.getString("order_no"), jar.getIntent().getStringExtra("tn"));
		click(pay, R.id.xuan2);
		click(pay, R.id.login_btn);
		awaitStarted(pay);
		PayDemoActivity ali = next(pay, PayDemoActivity.class);
		WuyeZfbItem item = (WuyeZfbItem) ali.getIntent().getSerializableExtra("item");
		assertEquals(o.getString("order_no") + " 9.50 山西陈醋", item.getOut_trade_no() + " " + item.getTotal_fee() + " " + item.getSubject());
		// Reaching both payment screens leaves the status unpaid.
		assertEquals("待付款", orders().getJSONObject(0).getString("order_status"));
	}

	@Test
	public void myOrdersListsTheOrdersAndOpensOne() throws Exception {
		m = member("13700000022", "pw");
		// This order lists at ￥19.00 on screen.
		String id = order("buy", "product", "3|2").getString("order_id");
		JSONObject o = orders().getJSONObject(0);
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_my);
		click(home, R.id.my_relativelayout2);
		MyOrderActivity orders = next(home, MyOrderActivity.class);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.myorder_listview)).getRefreshableView();
		// The adapter count is two more than the number of orders (3 for one order, 4 for two),
		// and the first order sits at position 1.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View r = row(list, 1);
		assertEquals("订单号：" + o.getString("order_no") + " 待付款 " + o.getString("order_time") + " ￥19.00",
				text(r, R.id.title) + " " + text(r, R.id.zhuangtai) + " " + text(r, R.id.time) + " " + text(r, R.id.price));
		list.performItemClick(r, 1, 1);
		assertEquals(id, next(orders, MyOrderDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void orderDetailPaysCancelsAndDeletes() throws Exception {
		m = member("13700000023", "pw");
		order("buy", "product", "1|1");
		String id = order("buy", "product", "3|2_11|1").getString("order_id");
		// Index 1 of the API list and position 2 on screen are both the order placed second.
		JSONObject o = orders().getJSONObject(1);
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.myorder_listview)).getRefreshableView();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		list.performItemClick(null, 2, 2);
		MyOrderDetailActivity d = next(c.get(), MyOrderDetailActivity.class);
		await(() -> text(d, R.id.order_num).length() > 0);
		ListView lines = d.findViewById(R.id.listview);
		assertEquals(2, lines.getAdapter().getCount());
		View r = row(lines, 1);
		// The second line of that order is one bag at 7.50.
		assertEquals("辣椒面 7.50 1 袋 7.50", text(r, R.id.name) + " " + text(r, R.id.price) + " " + text(r, R.id.count) + " " + text(r, R.id.danwei) + " " + text(r, R.id.money));
		assertEquals("订单号码：" + o.getString("order_no") + " 订单时间：" + o.getString("order_time") + " 手机号码：13700000023 收货地址： 订单状态：待付款",
				text(d, R.id.order_num) + " " + text(d, R.id.order_time) + " " + text(d, R.id.order_phone) + " " + text(d, R.id.order_addr) + " " + text(d, R.id.order_zhuangtai));
		click(d, R.id.text_fukuan);
		Intent pay = shadowOf(d).getNextStartedActivity();
		// The pay button starts ZhifuActivity with the order id and the money 26.50.
		assertEquals(ZhifuActivity.class.getName() + id + "26.50", pay.getComponent().getClassName() + pay.getStringExtra("id") + pay.getStringExtra("money"));
		// Paused so the detail screen can finish on top; the resume below brings the list back as
		// the app would.
		c.pause();
		click(d, R.id.tv_cancel);
		awaitToast("取消订单成功");
		assertTrue(d.isFinishing());
		c.resume();
		// The system calls this when the user touches the screen after a key press: the rows are laid out anew.
		list.onTouchModeChanged(true);
		// After the rows are laid out again, position 2 shows 已取消 while the count stays at 4.
		await(() -> list.getAdapter().getCount() == 4 && text(row(list, 2), R.id.zhuangtai).equals("已取消"));
		list.performItemClick(null, 2, 2);
		MyOrderDetailActivity d2 = next(c.get(), MyOrderDetailActivity.class);
		// A cancelled order's detail turns the cancel button into delete and hides the pay button.
		await(() -> text(d2, R.id.tv_cancel).equals("删除订单"));
		assertEquals(View.GONE, d2.findViewById(R.id.text_fukuan).getVisibility());
		c.pause();
		click(d2, R.id.tv_cancel);
		awaitToast("删除订单成功");
		c.resume();
		// After the delete only one order remains: 3 adapter rows and 1 API entry.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(1, orders().length());
	}

	@Test
	public void refusedCancelShowsTheServersReason() throws Exception {
		m = member("13700000024", "pw");
		String id = order("buy", "product", "3|1").getString("order_id");
		// Opens the detail directly with the id and status extras that the list would pass.
		MyOrderDetailActivity d = start(MyOrderDetailActivity.class, new Intent().putExtra("id", id).putExtra("zt", "待付款"));
		await(() -> text(d, R.id.tv_cancel).equals("取消订单"));
		// Cancelling through the API first makes the screen's own cancel be refused; the server's
		// reason shows as a toast and the screen stays open.
		order("cancel", "order_id", id);
		click(d, R.id.tv_cancel);
		awaitToast("只有待付款的订单可以取消");
		assertFalse(d.isFinishing());
	}
}
