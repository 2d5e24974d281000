/*
 * Shows one product image and its description, read from the url and content extras. The image
 * address goes to LoadNetImageView.setImageUrl together with this activity, and the back image
 * closes the screen.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.alnera.httptools.LoadNetImageView;
import com.sellenex.application.Sysapplication;

/**
 * 商品大图和介绍
 */
public class ImageViewActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private LoadNetImageView img;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_layout);
		// Added to Sysapplication's list so that exit finishes it along with the other screens.
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		back = (ImageView) findViewById(R.id.back);
		img = (LoadNetImageView) findViewById(R.id.img);
		content = (TextView) findViewById(R.id.content);
		img.setImageUrl(this, intent.getStringExtra("url"));
		content.setText(intent.getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
