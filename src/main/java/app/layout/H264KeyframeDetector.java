/*
 * One forward scan that returns at the first IDR header it meets.
 */
package app.layout;

/**
 * Tells whether an H.264 frame holds an IDR slice (NAL unit type 5). The frame is read as an
 * Annex B stream, NAL units after 00 00 01 start codes; a frame without start codes is one NAL
 * unit.
 */
abstract class H264KeyframeDetector {
	static boolean isKeyframe(byte[] frame) {
		if ((frame == null) || (frame.length == 0)) {
			return false;
		}
		boolean startCodeFound = false;
		// Runs only while i + 3 is in range, so each start code has its header byte; i += 2 plus
		// the loop step lands on that byte.
		for (int i = 0; i + 3 < frame.length; i++) {
			if ((frame[i] == 0) && (frame[i + 1] == 0) && (frame[i + 2] == 1)) {
				startCodeFound = true;
				if ((frame[i + 3] & 0x1F) == 5) {
					return true;
				}
				i += 2;
			}
		}
		// With start codes but no IDR among them the answer is false.
		return !startCodeFound && ((frame[0] & 0x1F) == 5);
	}
}
