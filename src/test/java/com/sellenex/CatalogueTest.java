/*
 * Checks the browsing screens against the server's catalogue data: home tiles and banners, the
 * city choice, category and sub-category tabs, a head's product list, search, and the product
 * image screen. Each test starts activities, uses await for loads such as images and adapters,
 * then clicks and reads the intent or activity that follows. One test trims server.data, the list
 * of catalogue records, and restores it in finally, so that later tests see the full data.
 */
package com.sellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ChangeCityActivity;
import com.sellenex.activity.ClassifyNextActivity;
import com.sellenex.activity.ClassifySearchActivity;
import com.sellenex.activity.ClassifySecondActivity;
import com.sellenex.activity.DetailActivity;
import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.ImageViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CatalogueTest extends ShopTest {

	@Test
	public void homePageTilesAndBannersOpenTheEntriesTheyShow() throws Exception {
		member("13700000001", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		int[] tiles = { R.id.relative_homepage1, R.id.relative_homepage2, R.id.relative_homepage3, R.id.relative_homepage4, R.id.relative_homepage5 };
		// Each expected string is id followed by title. Tile order on screen differs from id
		// order, so the fourth tile opens id 2, 热销推荐.
		String[] want = { "1新品上架", "3特价促销", "4厨房必备", "2热销推荐", "5火锅专区" };
		for (int n = 0; n < 5; n++) {
			ViewGroup tile = home.findViewById(tiles[n]);
			await(() -> ((ImageView) tile.getChildAt(0)).getDrawable() != null);
			tile.performClick();
			// idleFor advances the main looper clock by 300 ms and runs the work posted in that
			// span, so the started intent can then be read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent i = shadowOf(home).getNextStartedActivity();
			assertEquals(ClassifyNextActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(want[n], i.getStringExtra("id") + i.getStringExtra("title"));
			// The tile's caption, its second child, must equal the title passed on.
			assertEquals(((TextView) tile.getChildAt(1)).getText(), i.getStringExtra("title"));
		}
		ViewPager poster = home.findViewById(R.id.poster);
		// Only the page whose left edge equals currentItem × width is on screen; for example, item
		// 0 sits at left 0. Just that page is clicked, so one banner opens.
		for (int c = 0; c < poster.getChildCount(); c++) {
			ImageView page = (ImageView) poster.getChildAt(c);
			if (page.getLeft() == poster.getCurrentItem() * poster.getWidth()) {
				await(() -> page.getDrawable() != null);
				page.performClick();
			}
		}
		DetailActivity banner = next(home, DetailActivity.class);
		assertEquals("新品调料上架", ((TextView) banner.findViewById(R.id.title)).getText().toString());
		// The banner's detail screen loads agreement.php with type=1 into its WebView.
		assertEquals("http://www.shop.example/agreement.php?type=1", shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void homePageWithoutBannersAndWithOneTileOpensOnlyThatTile() throws Exception {
		member("13700000007", "pw");
		List<String[]> all = new ArrayList<String[]>(server.data);
		// && binds tighter than ||, so every banner record is dropped, and so is every tile whose
		// second field isn't "1".
		server.data.removeIf(d -> d[0].equals("banner") || d[0].equals("tile") && !d[1].equals("1"));
		try {
			HomeActivity home = start(HomeActivity.class, new Intent());
			await(() -> text(home, R.id.homepage_fragment1).equals("新品上架"));
			home.findViewById(R.id.relative_homepage2).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// Tile 2 has no data left, so clicking it starts nothing.
			assertNull(shadowOf(home).getNextStartedActivity());
			home.findViewById(R.id.relative_homepage1).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("1", next(home, ClassifyNextActivity.class).getIntent().getStringExtra("id"));
		} finally {
			// The full list is restored even if an assertion fails, so other tests aren't left
			// with the trimmed data.
			server.data.clear();
			server.data.addAll(all);
		}
	}

	@Test
	public void chosenCityShowsOnTheHomePage() throws Exception {
		member("13700000002", "pw");
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		click(c.get(), R.id.change_city);
		ChangeCityActivity city = next(c.get(), ChangeCityActivity.class);
		ListView list = city.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Home is paused before the pick and resumed after, as when returning from the city
		// screen, and its label is checked only then. The label reads "成都  " with two trailing
		// spaces.
		c.pause();
		// Picks the third of the three cities, with no view and id 2.
		list.performItemClick(null, 2, 2);
		assertTrue(city.isFinishing());
		c.resume();
		assertEquals("成都  ", ((TextView) c.get().findViewById(R.id.change_city)).getText().toString());
	}

	@Test
	public void categoriesLeadToSubCategoryTabsAndTheirProducts() throws Exception {
		member("13700000003", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_classify);
		ListView first = home.findViewById(R.id.classify_listview);
		// There are two top categories. Clicking item 1, 香辛干货, fills the grid with its two
		// sub-groups.
		await(() -> first.getAdapter().getCount() == 2);
		assertEquals("香辛干货", first.getAdapter().getItem(1));
		first.performItemClick(null, 1, 1);
		AdapterView<?> grid = home.findViewById(R.id.classify_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		ClassifySecondActivity second = next(home, ClassifySecondActivity.class);
		assertEquals("辣椒", ((TextView) second.findViewById(R.id.title)).getText().toString());
		ViewGroup tabs = second.findViewById(R.id.button_change);
		assertEquals("香料", ((TextView) tabs.getChildAt(0)).getText().toString());
		// The tab for the sub-group picked in the grid, 辣椒 at index 1, starts in the selected
		// colour, which tab 0 takes once it is clicked.
		assertEquals(0xFFE4393C, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		ListView list = second.findViewById(R.id.lassifysecond_listview);
		// Waits until the list shows that tab's three products, with 朝天椒 first. Switching to tab 0
		// then puts 大红袍花椒 first.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && "朝天椒".equals(name(list, 0)));
		tabs.getChildAt(0).performClick();
		await(() -> list.getAdapter().getCount() == 3 && "大红袍花椒".equals(name(list, 0)));
		assertEquals(0xFFE4393C, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		click(second, R.id.search);
		next(second, ClassifySearchActivity.class);
	}

	@Test
	public void tileShowsTheProductsOfItsHead() throws Exception {
		member("13700000004", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		TextView title = home.findViewById(R.id.homepage_fragment5);
		// Waits for the fifth tile's caption, so that the tile has its data before the click.
		await(() -> title.length() > 0);
		home.findViewById(R.id.relative_homepage5).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ClassifyNextActivity next = next(home, ClassifyNextActivity.class);
		assertEquals("火锅专区", ((TextView) next.findViewById(R.id.title)).getText().toString());
		ListView list = next.findViewById(R.id.lassifysecond_listview);
		await(() -> list.getAdapter() != null);
		// 火锅专区 holds three products, and the third is 火锅底料.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("火锅底料", name(list, 2));
	}

	@Test
	public void searchFindsNamesHoldingTheTextOrNothing() throws Exception {
		member("13700000005", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_classify);
		click(home, R.id.classify_search);
		ClassifySearchActivity search = next(home, ClassifySearchActivity.class);
		ListView list = search.findViewById(R.id.lassifysecond_listview);
		((EditText) search.findViewById(R.id.chanpin_search)).setText("酱油");
		click(search, R.id.produce_fragment_search);
		// Two names contain 酱油, and 老抽酱油 is the second.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("老抽酱油", name(list, 1));
		((EditText) search.findViewById(R.id.chanpin_search)).setText("咖啡");
		search.findViewById(R.id.produce_fragment_search).performClick();
		// Keeps the old adapter so the wait can tell when a new one is set; the search with no
		// match then shows zero rows.
		Adapter cleared = list.getAdapter();
		await(() -> list.getAdapter() != cleared);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void productImageOpensWithItsText() throws Exception {
		member("13700000006", "pw");
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.btn_classify);
		click(home, R.id.classify_search);
		ClassifySearchActivity search = next(home, ClassifySearchActivity.class);
		ListView list = search.findViewById(R.id.lassifysecond_listview);
		((EditText) search.findViewById(R.id.chanpin_search)).setText("蚝油");
		click(search, R.id.produce_fragment_search);
		await(() -> list.getAdapter().getCount() == 1);
		// Tapping a row's image opens ImageViewActivity with that product's text, 鲜美浓郁, and its
		// picture.
		row(list, 0).findViewById(R.id.img).performClick();
		ImageViewActivity image = next(search, ImageViewActivity.class);
		assertEquals("鲜美浓郁", ((TextView) image.findViewById(R.id.content)).getText().toString());
		ImageView img = image.findViewById(R.id.img);
		await(() -> img.getDrawable() != null);
	}

	/**
	 * Reads the name TextView of the row at pos.
	 */
	static String name(ListView list, int pos) {
		return ((TextView) row(list, pos).findViewById(R.id.name)).getText().toString();
	}
}
