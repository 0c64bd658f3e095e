/*
 * Declares broadcast action strings for going home, image clicks and top-bar button clicks, plus a
 * sendBroadCast method that implementers supply.
 */
package com.lantatro.helper;

public interface CBroadCast {
	//yönlendirme intenti
	public final static String BROADCAST_ACTION_GOHOME="com.lantatro.teknoblog.gohome";
	
	public final static String BROADCAST_ACTION_IMAGECLICK = "com.lantatro.testfragment";
	
	public final static String BROADCAST_ACTION_TOPBAR_BUTTON_CLICK="com.lantatro.topbar_button_click";
	
	public void sendBroadCast(); 
}
