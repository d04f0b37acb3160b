package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;

import java.util.ArrayList;

/**
 * Fragments of one frame, kept sorted by sequence number. attempts counts eviction cycles.
 */
public class FrameGroup {
	private ArrayList frames = new ArrayList();
	private int attempts;

	public FrameGroup(CachedFrame frame) {
		this.attempts = 0;
		this.addFrame(frame);
	}

	/**
	 * Adds a frame in the correct sequence
	 */
	public void addFrame(CachedFrame frame) {
		// Inserts before the first larger number. An equal number goes after the existing one, so
		// a duplicate keeps the group from ever becoming contiguous.
		for (int i = 0; i < CollectionUtils.size(this.frames); ++i) {
			CachedFrame otherFrame = (CachedFrame) CollectionUtils.asList(this.frames).get(i);
			if (frame.getTimestamp() < otherFrame.getTimestamp()) {
				CollectionUtils.insert(this.frames, i, frame);
				return;
			}
		}
		this.frames.add(frame);
	}

	/**
	 * Assembles data in the frame fragments in order
	 */
	public byte[] assembleData() {
		// Concatenates in sequence order. For example, fragments of 100, 80 and 20 bytes give 200
		// bytes.
		int length = 0;
		for (CachedFrame frame : (ArrayList<CachedFrame>) this.frames) {
			
			length += ByteArrays.length(frame.getData());
		}
		int offset = 0;
		byte[] data = new byte[length];
		for (CachedFrame frame : (ArrayList<CachedFrame>) this.frames) {
			
			byte[] frameBytes = frame.getData();
			int frameLength = ByteArrays.length(frameBytes);
			ArrayCopy.copy(frameBytes, 0, data, offset, frameLength);
			offset += frameLength;
		}
		return data;
	}

	/**
	 * Returns true when the minimum number of frame fragment processing cycles
	 * have elapsed (used to detect errors)
	 */
	public boolean isReady() {
		// True means expired. With maxFrames 2, this happens after the second increment.
		return this.attempts >= FrameGroup.getMaxFrames();
	}

	/**
	 * Returns true when the frame fragments form a contiguous frame
	 */
	public boolean isContiguous() {
		// The constructor always adds a fragment, so the list is never empty here.
		if (!((CachedFrame) CollectionUtils.asList(this.frames).get(0)).isComplete()) {
			return false;
		}

		if (!((CachedFrame) CollectionUtils.asList(this.frames).get(CollectionUtils.size(this.frames) - 1)).isLast()) {
			return false;
		}

		// now verify that all intermediate frames fragments are accounted for
		long lastTimestamp = -1;
		// Numbers must step by one. 10, 11, 12 passes; 10, 12 fails.
		for (CachedFrame frame : (ArrayList<CachedFrame>) this.frames) {
			
			if (lastTimestamp == -1) {
				lastTimestamp = frame.getTimestamp();
				continue;
			}

			++lastTimestamp;
			if (lastTimestamp != frame.getTimestamp()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The minimum number of times the frame fragments should be processed
	 * before considering them errors
	 */
	public static int getMaxFrames() {
		return FrameGroup.maxFrames;
	}

	/**
	 * Increments the number of times the FrameGroup has had its fragments
	 * processed
	 */
	public void incrementAttempts() {
		++this.attempts;
	}

	/**
	 * The minimum number of times the frame fragments should be processed
	 * before considering them errors
	 */
	public static void setMaxFrames(int maxFrames) {
		// This is static, so the change affects every group, including groups already cached.
		FrameGroup.maxFrames = maxFrames;
	}

	private static int maxFrames = 2;
}
