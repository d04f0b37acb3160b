package codec.binary.audio;

/**
 * Receives what NativeAudioCapturer records, one buffer at a time on the capture thread, and the
 * capturer's log messages.
 */
public interface AudioCaptureListener {
    void onAudioCaptured(AudioBuffer buffer);

    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message);

    void logVerbose(String message);
}
