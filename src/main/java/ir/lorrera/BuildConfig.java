package ir.lorrera;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
