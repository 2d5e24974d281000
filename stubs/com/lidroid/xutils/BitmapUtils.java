// Stand-in for xUtils 2 (BitmapUtils), written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final String dir;
	private int timeout = 15000;
	private boolean diskCache;
	private long expiry = Long.MAX_VALUE;
	private FileNameGenerator names = new MD5FileNameGenerator();

	/**
	 * The memory and disk cache sizes are ignored in this stub, unlike xUtils, which sizes its
	 * caches with them; no memory cache is kept here.
	 */
	public BitmapUtils(Context ctx, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		dir = diskCachePath;
	}

	public void configDefaultReadTimeout(int ms) {
		timeout = ms;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCache = enabled;
	}

	public void configDefaultCacheExpiry(long ms) {
		expiry = ms;
	}

	public void configDiskCacheFileNameGenerator(FileNameGenerator generator) {
		names = generator;
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		Handler main = new Handler(Looper.getMainLooper());
		pool.execute(() -> {
			try {
				File f = new File(dir, names.generate(uri));
				byte[] b;
				if (diskCache && f.isFile() && System.currentTimeMillis() - f.lastModified() < expiry) {
					b = HttpUtils.read(new FileInputStream(f));
				} else {
					URLConnection c = new URL(uri).openConnection();
					c.setReadTimeout(timeout);
					b = HttpUtils.read(c.getInputStream());
					if (diskCache) {
						f.getParentFile().mkdirs();
						FileOutputStream o = new FileOutputStream(f);
						o.write(b);
						o.close();
					}
				}
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(b, 0, b.length, o);
				BitmapSize max = config.getBitmapMaxSize();
				int s = 1;
				if (max != null)
					while (o.outWidth / s > max.getWidth() || o.outHeight / s > max.getHeight()) s *= 2;
				o.inJustDecodeBounds = false;
				o.inSampleSize = s;
				o.inPreferredConfig = config.getBitmapConfig();
				Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length, o);
				if (bm != null && container instanceof ImageView)
					main.post(() -> ((ImageView) container).setImageBitmap(bm));
			} catch (Exception e) {
			}
		});
	}
}
