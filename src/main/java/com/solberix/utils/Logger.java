/*
 * Static logging helpers; debug writes to Android's log under one fixed tag.
 */
package com.solberix.utils;

import android.util.Log;

public class Logger {
	
	public static void debug(String msg) {
		Log.d("com.solberix.cometchat.sdk", msg);
	}
	
	public static void error(String msg) {
	}

}
