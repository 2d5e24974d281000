/*
 * Hosts the five main tabs in one container, home_fragment, switched by image buttons.
 * setFragmentSelection detaches every fragment already created, then adds the chosen one on first
 * use or reattaches it, so each fragment is built at most once and keeps its instance. It also
 * swaps the five icons so that only the chosen one is highlighted. The cart badge home_car is
 * recounted from sql_shoppingcar in onResume and in sql_car; other code can call sql_car, and
 * change to jump to the category tab. Back must be pressed twice within three seconds to finish.
 */
package com.sellenex.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;
import com.sellenex.fragment.CallUpFragment;
import com.sellenex.fragment.ClassifyFragment;
import com.sellenex.fragment.HomePageFragment;
import com.sellenex.fragment.MyFragment;
import com.sellenex.fragment.ShoppingCartFragment;
import com.sellenex.sql.SqlHelper;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView btn_homepage, btn_classify, btn_shoppingcart, btn_callup,
			btn_my;
	private FragmentManager fm;
	private HomePageFragment homePageFragment;
	private ClassifyFragment classifyFragment;
	private ShoppingCartFragment shoppingCartFragment;
	private CallUpFragment callUpFragment;
	private MyFragment myFragment;
	private FragmentTransaction ft;

	private SqlHelper helper;
	private SQLiteDatabase db;
	private TextView home_car;
	/**
	 * 0 means the next back press only warns; a background thread sets it back to 0 after 3
	 * seconds.
	 */
	private int backCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("sql_shoppingcar", null, null, null, null,
				null, null);
		// More than 9 rows shows "9+", zero rows hides the badge with GONE, and any other count is
		// shown as it is, so 4 rows show "4".
		if (cursor.getCount() > 9) {
			home_car.setText("9+");
			home_car.setVisibility(View.VISIBLE);
		} else {
			if (cursor.getCount() == 0) {
				home_car.setVisibility(View.GONE);
			} else {
				home_car.setVisibility(View.VISIBLE);
				home_car.setText(cursor.getCount() + "");
			}

		}
		db.close();
		cursor.close();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			// The first press warns and sets the flag; a second press within 3000 ms finishes the
			// Activity, and afterwards the sleeping thread resets the flag to 0.
			if (backCode == 0) {
				Futil.showMessage(this, "再按一次返回键退出");
				backCode++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 处理耗时操作
						try {
							Thread.sleep(3000);
							backCode = 0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				finish();
			}
			// Returns true so that the default back handling does not also finish the Activity on
			// the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		fm = getSupportFragmentManager();
		home_car = (TextView) findViewById(R.id.home_car);
		btn_homepage = (ImageView) findViewById(R.id.btn_homepage);
		btn_classify = (ImageView) findViewById(R.id.btn_classify);
		btn_shoppingcart = (ImageView) findViewById(R.id.btn_shoppingcart);
		btn_callup = (ImageView) findViewById(R.id.btn_callup);
		btn_my = (ImageView) findViewById(R.id.btn_my);
		// Shows the home tab at startup; this needs the button fields assigned above to set their
		// icons.
		setFragmentSelection(R.id.btn_homepage);

	}

	private void setListener() {
		btn_homepage.setOnClickListener(this);
		btn_classify.setOnClickListener(this);
		btn_shoppingcart.setOnClickListener(this);
		btn_callup.setOnClickListener(this);
		btn_my.setOnClickListener(this);
	}

	/**
	 * 把所有Fragment实例隐藏
	 * 
	 * @param ft
	 *            事物
	 */
	private void initFragment(FragmentTransaction ft) {
		// Detaching tears down a fragment's view but leaves the instance with the manager, so
		// attach can bring it back; fragments not yet created are null and are skipped.
		if (homePageFragment != null) {
			ft.detach(homePageFragment);
		}
		if (classifyFragment != null) {
			ft.detach(classifyFragment);
		}
		if (shoppingCartFragment != null) {
			ft.detach(shoppingCartFragment);
		}
		if (callUpFragment != null) {
			ft.detach(callUpFragment);
		}
		if (myFragment != null) {
			ft.detach(myFragment);
		}
	}

	/**
	 * 设置显示对应的Fragmentid
	 * 
	 * @param id
	 *            要显示的Fragment
	 */
	public void setFragmentSelection(int id) {
		// A new transaction on every call; the detaches and the add or attach are applied together
		// by commit.
		ft = fm.beginTransaction();
		initFragment(ft);
		switch (id) {
		case R.id.btn_homepage:

			btn_homepage.setImageResource(R.drawable.homeh0);
			btn_classify.setImageResource(R.drawable.fen0);
			btn_shoppingcart.setImageResource(R.drawable.car0);
			btn_callup.setImageResource(R.drawable.tel0);
			btn_my.setImageResource(R.drawable.me0);
			// The first visit adds the fragment to home_fragment, and later visits attach the kept
			// instance.
			if (homePageFragment == null) {
				homePageFragment = new HomePageFragment();
				ft.add(R.id.home_fragment, homePageFragment);
			} else {
				ft.attach(homePageFragment);
			}
			break;
		case R.id.btn_classify:

			btn_homepage.setImageResource(R.drawable.home0);
			btn_classify.setImageResource(R.drawable.fenh0);
			btn_shoppingcart.setImageResource(R.drawable.car0);
			btn_callup.setImageResource(R.drawable.tel0);
			btn_my.setImageResource(R.drawable.me0);
			if (classifyFragment == null) {
				classifyFragment = new ClassifyFragment();
				ft.add(R.id.home_fragment, classifyFragment);
			} else {
				ft.attach(classifyFragment);
			}
			break;
		case R.id.btn_shoppingcart:

			btn_homepage.setImageResource(R.drawable.home0);
			btn_classify.setImageResource(R.drawable.fen0);
			btn_shoppingcart.setImageResource(R.drawable.carh0);
			btn_callup.setImageResource(R.drawable.tel0);
			btn_my.setImageResource(R.drawable.me0);
			if (shoppingCartFragment == null) {
				shoppingCartFragment = new ShoppingCartFragment();
				ft.add(R.id.home_fragment, shoppingCartFragment);
			} else {
				ft.attach(shoppingCartFragment);
			}
			break;
		case R.id.btn_callup:

			btn_homepage.setImageResource(R.drawable.home0);
			btn_classify.setImageResource(R.drawable.fen0);
			btn_shoppingcart.setImageResource(R.drawable.car0);
			btn_callup.setImageResource(R.drawable.telh0);
			btn_my.setImageResource(R.drawable.me0);
			if (callUpFragment == null) {
				callUpFragment = new CallUpFragment();
				ft.add(R.id.home_fragment, callUpFragment);
			} else {
				ft.attach(callUpFragment);
			}
			break;
		case R.id.btn_my:

			btn_homepage.setImageResource(R.drawable.home0);
			btn_classify.setImageResource(R.drawable.fen0);
			btn_shoppingcart.setImageResource(R.drawable.car0);
			btn_callup.setImageResource(R.drawable.tel0);
			btn_my.setImageResource(R.drawable.meh0);
			if (myFragment == null) {
				myFragment = new MyFragment();
				ft.add(R.id.home_fragment, myFragment);
			} else {
				ft.attach(myFragment);
			}
			break;
		}
		// An id other than the five buttons commits only the detaches, which leaves the container
		// empty.
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_homepage:
			setFragmentSelection(R.id.btn_homepage);
			break;
		case R.id.btn_classify:
			setFragmentSelection(R.id.btn_classify);
			break;
		case R.id.btn_shoppingcart:
			setFragmentSelection(R.id.btn_shoppingcart);
			break;
		case R.id.btn_callup:
			setFragmentSelection(R.id.btn_callup);
			break;
		case R.id.btn_my:
			setFragmentSelection(R.id.btn_my);
			break;
		}
	}

	/**
	 * Public way to jump to the category tab, the same as tapping btn_classify.
	 */
	public void change() {
		setFragmentSelection(R.id.btn_classify);
	}

	/**
	 * Same badge rule as onResume, for callers that change the cart while this Activity stays in
	 * front.
	 */
	public void sql_car() {
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("sql_shoppingcar", null, null, null, null,
				null, null);
		if (cursor.getCount() > 9) {
			home_car.setText("9+");
			home_car.setVisibility(View.VISIBLE);
		} else {

			if (cursor.getCount() == 0) {
				home_car.setVisibility(View.GONE);
			} else {
				home_car.setVisibility(View.VISIBLE);
				home_car.setText(cursor.getCount() + "");
			}
		}
		db.close();
		cursor.close();
	}
}
