/*
 * Lazily creates one shared HttpUtils, BitmapUtils and BitmapDisplayConfig and hands out the same
 * object on later calls. Each getter is synchronized on the class, so concurrent first calls still
 * build only one instance. The bitmap objects read AppcationHome.getContext() when first built.
 */
package com.alnera.httptools;

import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

public class SingleInstanceUtils {
    private static HttpUtils httpUtils = null;
    private static BitmapUtils bitmapUtils = null;
    private static BitmapDisplayConfig bitmapDisplayConfig = null;

    private SingleInstanceUtils() {

    }

    public static synchronized HttpUtils getHttpUtilsInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            // Settings apply only at creation: up to ten request threads, and response text
            // decoded as UTF-8.
            httpUtils.configRequestThreadPoolSize(10);
            httpUtils.configResponseTextCharset("utf-8");
        }
        return httpUtils;
    }

    public static synchronized BitmapUtils getBitmapUtilsInstance() {
        if (bitmapUtils == null) {
            // 80 MB disk cache
            bitmapUtils = new BitmapUtils(AppcationHome.getContext(), SDCardUtils.IMAGE_DIR, 0, 83886080);
            bitmapUtils.configDefaultReadTimeout(4000);
            bitmapUtils.configDiskCacheEnabled(true);
            // 31104000000 ms is 360 days (360 × 86,400,000 ms).
            bitmapUtils.configDefaultCacheExpiry(31104000000L);
            // Cache files are named by an MD5 hash of their key.
            bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
        }
        return bitmapUtils;
    }

    public static synchronized BitmapDisplayConfig getBitmapDisplayConfigInstance() {
        if (bitmapDisplayConfig == null) {
            bitmapDisplayConfig = new BitmapDisplayConfig();
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
            bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            // Decoded bitmaps are limited to the device's screen size.
            bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(AppcationHome.getContext()));
        }
        return bitmapDisplayConfig;
    }
}
