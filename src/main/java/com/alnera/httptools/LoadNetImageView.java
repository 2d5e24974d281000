/*
 * An ImageView that fetches its picture from a URL through xUtils, using the cache and decode
 * settings shared in SingleInstanceUtils.
 */
package com.alnera.httptools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class LoadNetImageView extends ImageView {

    public LoadNetImageView(Context context) {
        super(context);
    }

    public LoadNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadNetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Display runs through the shared singletons, so every such view uses one disk cache, RGB_565
     * decoding and a screen-size cap; each call asks xUtils to load that URL into this view.
     */
    public void setImageUrl(Context context, String url) {
        BitmapUtils bitmapUtils = SingleInstanceUtils.getBitmapUtilsInstance();
        BitmapDisplayConfig bitmapDisplayConfig = SingleInstanceUtils.getBitmapDisplayConfigInstance();
        bitmapUtils.display(this, url, bitmapDisplayConfig);
    }
}
