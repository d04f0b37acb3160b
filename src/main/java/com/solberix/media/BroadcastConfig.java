package com.solberix.media;

import com.solberix.jsonphp.JsonPhp;

/**
 * The Class BroadcastConfig.
 */
public class BroadcastConfig {

	/**
	 * Checks if is broadcast message enabled.
	 * 
	 * @return true, if is broadcast message enabled
	 */
	public static boolean isBroadcastMessageEnabled() {
		// Only the exact string "1" enables broadcast messages; null or any other value counts as
		// disabled.
		String broadcastMessageEnabled = JsonPhp.getInstance().getConfig().getBroadcastMessageEnabled();

		if (broadcastMessageEnabled == null) {
			return false;
		} else if (broadcastMessageEnabled.equals("1")) {
			return true;
		} else {
			return false;
		}

	}

}
