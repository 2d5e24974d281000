/*
 * Builds the personal page. Each id in ROWS opens another screen, and the logout row clears the
 * saved member data. The page is inflated once and reused, while onResume rereads the stored name
 * and photo so that changes made elsewhere show on return. Logout saves empty strings for eight
 * keys, opens RegistActivity, then calls Sysapplication.exit to finish every registered screen.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.alnera.httptools.LoadNetImageView;
import com.sellenex.activity.KefuzhongxinActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.PersonalInformationActivity;
import com.sellenex.activity.RegistActivity;
import com.sellenex.activity.SettingActivity;
import com.sellenex.activity.ShoppingCarActivity;
import com.sellenex.activity.WebViewActivity;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

/**
 * 我的
 */
@SuppressLint("InflateParams")
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Each id here gets this fragment as its click listener. A row that should respond must be
	 * listed here and also have a case in onClick.
	 */
	private static final int[] ROWS = { R.id.my_relativelayout1, R.id.my_relativelayout2,
			R.id.my_relativelayout3, R.id.my_relativelayout4, R.id.my_relativelayout5,
			R.id.my_relativelayout11, R.id.my_relativelayout12, R.id.my_relativelayout13,
			R.id.my_zhuxiao };
	private View view;
	private Context context;
	private Intent intent;
	private TextView text_name;
	private LoadNetImageView photohead;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.my_fragment, null);
			init();
			setListener();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getValue gives an empty string when no name is stored, which clears the label.
		text_name.setText(Futil.getValue(context, "name", 2).toString());
		String photo = Futil.getValue(context, "photohead", 2).toString();
		// An empty photohead leaves whatever image is already shown.
		if (!photo.equals("")) {
			photohead.setImageUrl(context, photo);
		}
	}

	private void setListener() {
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	private void init() {
		context = getActivity();
		text_name = (TextView) view.findViewById(R.id.text_name);
		photohead = (LoadNetImageView) view.findViewById(R.id.photohead);
	}

	@Override
	public void onClick(View v) {
		// A new Intent is made for each click, so extras from an earlier click never carry over.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.my_relativelayout1:
			intent.setClass(context, PersonalInformationActivity.class);
			break;
		case R.id.my_relativelayout2:
			intent.setClass(context, MyOrderActivity.class);
			break;
		case R.id.my_relativelayout3:
			intent.setClass(context, ShoppingCarActivity.class);
			break;
		case R.id.my_relativelayout4:
			intent.setClass(context, KefuzhongxinActivity.class);
			break;
		case R.id.my_relativelayout5:
			intent.setClass(context, SettingActivity.class);
			break;
		case R.id.my_relativelayout11:
			intent.setClass(context, WebViewActivity.class);
			// The three web rows open the same WebViewActivity and differ only by the int extra
			// id: 1, 2 or 3.
			intent.putExtra("id", 1);
			break;
		case R.id.my_relativelayout12:
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("id", 2);
			break;
		case R.id.my_relativelayout13:
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("id", 3);
			break;
		case R.id.my_zhuxiao:// 注销: 清除登录时保存的会员信息
			for (String key : new String[] { "name", "member_id", "session_key",
					"photohead", "trname", "phone", "addr", "city" }) {
				Futil.saveValue(context, key, "", 2);
			}
			intent.setClass(context, RegistActivity.class);
			startActivity(intent);
			Sysapplication.getInstance().exit();
			// Returns here so the shared startActivity below does not launch RegistActivity a
			// second time.
			return;
		}
		startActivity(intent);
	}
}
