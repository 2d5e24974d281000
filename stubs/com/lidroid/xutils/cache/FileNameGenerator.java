// Stand-in for xUtils 2 (FileNameGenerator), written for this project.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
	String generate(String key);
}
