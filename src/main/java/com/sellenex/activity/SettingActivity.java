/*
 * Settings screen with two rows: one clears cached images, and the other reports the app as up to
 * date without any network check. Clearing shows a progress dialog first. After a one-second delay
 * on the main thread, it dismisses the dialog, deletes the entries in SDCardUtils.IMAGE_DIR and
 * shows a confirmation.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sellenex.tiaoliaojie.R;

import com.alnera.httptools.SDCardUtils;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener{

	private RelativeLayout set_relativelayout1,set_relativelayout2;
	private ImageView back;

	private Context context=this;

	private ProgressDialog dialog;
	

	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}
	private void setListener() {
		set_relativelayout1.setOnClickListener(this);
		set_relativelayout2.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	private void init() {
		set_relativelayout1=(RelativeLayout) findViewById(R.id.set_relativelayout1);
		set_relativelayout2=(RelativeLayout) findViewById(R.id.set_relativelayout2);
		back=(ImageView) findViewById(R.id.back);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_relativelayout1://清除缓存
			dialog = new ProgressDialog(context);
			dialog.setMessage("即将清除缓存");
			dialog.show();
			// A new Handler is created on each click, bound to the main thread that runs onClick.
			// postDelayed runs the Runnable there after 1000 ms.
			handler = new Handler() {
			};
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The dialog may already be gone, for example if the user cancelled it, so it
					// is cancelled only while still showing.
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					// listFiles() returns null when the directory is missing or not a directory,
					// hence the check. File.delete() removes a subdirectory only when it is empty,
					// and failed deletes are ignored.
					File[] files = new File(SDCardUtils.IMAGE_DIR).listFiles();
					if (files != null) {
						for (File file : files) {
							file.delete();
						}
					}
					Futil.showMessage(context, "缓存已清除");
				}
			}, 1000);
			break;
		case R.id.set_relativelayout2://版本检测
			Futil.showMessage(context, "当前已是最新版本");
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
