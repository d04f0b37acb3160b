/*
 * Overrides process with an empty body, so every frame is discarded.
 */
package app.layout;

/** Video sink that drops what it is given. */
public class BlankVideoSink extends VideoSink
{
    public void process(VideoFrame frame) { }
}
