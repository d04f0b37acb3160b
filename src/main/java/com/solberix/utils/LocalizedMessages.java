/*
 * Looks up localized strings in one resource bundle loaded at class initialization.
 */
package com.solberix.utils;

import java.util.ResourceBundle;

public class LocalizedMessages {
	
	private static final String BUNDLE_NAME = "com.solberix.utils.messages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	
	private LocalizedMessages() {
		//do nothing
	}
	
	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (Exception e) {
			// Any lookup failure returns the key between '!' marks, e.g. "title" gives "!title!".
			return '!' + key + '!';
		}
	}

}
