package com.lantatro.teknoblog;

/**
 * Constants inherited by implementers such as BaseActivity.
 */
public interface GlobalValue {
	// cache times in seconds
	public final long MAXCACHE = 86400l * 10; // ten days
	public final long MINCACHE = 86400l ; // one day

	// settings xml name
	public final String CRENNOREADERSHARESETTINGS = "settings";

}
