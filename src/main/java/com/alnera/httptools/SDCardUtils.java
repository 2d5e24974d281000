/*
 * Builds an image folder path under the app's cache directory.
 */
package com.alnera.httptools;

public class SDCardUtils {
    /**
     * Computed once, when the class is first loaded, so AppcationHome.onCreate must have run by
     * then.
     */
    public static final String IMAGE_DIR = AppcationHome.getContext().getCacheDir().getPath() + "/image";
}
