/*
 * Implements open, close and process with empty bodies, so frames are accepted and discarded.
 */
package app.layout;

/** Audio line that drops what it is given. */
public class BlankAudioLine extends AudioLine
{
    public void open(AudioFormatSpec format) { }

    public void close() { }

    public void process(AudioFrame buffer) { }
}
