package codec.binary.audio;

/**
 * Receives the log messages of NativeAudioRenderer.
 */
public interface AudioRenderListener {
    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message);

    void logVerbose(String message);
}
