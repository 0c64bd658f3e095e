/*
 * Wraps android.util.Log so every level can be switched off with one flag. The overloads that take
 * an Exception also print its stack trace to standard error.
 */
package com.lantatro.helper;

public final class CLog
{
	/**
	 * When false, every level skips logging, and i returns 0 instead of Log.i's result.
	 */
	private static final boolean PRINT_LOG = true;
	
	public static final void e(String TAG, String log)
	{
		// Prepending "" turns a null message into the text "null" rather than passing null on to
		// Log.
		if(PRINT_LOG)
			android.util.Log.e(TAG, ""+log);
	}
	
	public static final int i(String TAG, String log)
	{
		if(PRINT_LOG)
			return android.util.Log.i(TAG, ""+log);
		
		return 0;
	}
	
	public static final void d(String TAG, String log)
	{
		if(PRINT_LOG)
			android.util.Log.d(TAG, ""+log);
	}
	
	public static final void w(String TAG, String log)
	{
		if(PRINT_LOG)
			android.util.Log.w(TAG, ""+log);
	}

	public static final void v(String TAG, String log)
	{
		if(PRINT_LOG)
			android.util.Log.v(TAG, ""+log);
	}

	public static void e(String TAG, String respString, Exception e) {
		e(TAG, respString);
		e.printStackTrace();			
	}
	
	public static final int i(String TAG, String log, Exception e)
	{
		// Here the stack trace prints before the message, the reverse of the other Exception
		// overloads; in all of them it prints regardless of PRINT_LOG.
		e.printStackTrace();
		return i(TAG, log);
	}
	
	public static final void d(String TAG, String log, Exception e)
	{
		d(TAG, log);
		e.printStackTrace();			
	}
	
	public static final void w(String TAG, String log, Exception e)
	{
		w(TAG, log);
		e.printStackTrace();			
	}
	
	public static final void v(String TAG, String log, Exception e)
	{
		v(TAG, log);
		e.printStackTrace();			
	}
}
