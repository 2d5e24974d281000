package cn.sellenex.tiaoliaojie;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
