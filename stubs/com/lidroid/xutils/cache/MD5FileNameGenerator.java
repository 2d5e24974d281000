// Stand-in for xUtils 2 (MD5FileNameGenerator), written for this project.
package com.lidroid.xutils.cache;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5FileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String key) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
