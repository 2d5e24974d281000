/*
 * Adds fixed credential entries to a caller's request parameter map before sending.
 */
package com.alnera.httptools;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class AddStableParams {
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    private static String KEY = "YOUR_KEY";

    /**
     * Changes the given map in place and returns that same map; existing did, dkey or dsecret
     * entries are overwritten.
     */
    public static HashMap<String, String> addStableParams(HashMap<String, String> map) {
        map.put("did", "2");
        map.put("dkey", "YOUR_APP_KEY");
        map.put("dsecret", "YOUR_APP_SECRET");
        return map;
    }
}
