/*
 * Base for data-channel codecs. Subclasses supply decodeFrame and packFrame, which decodeSafely
 * and packFrameSafely call only while no stop is requested. The wrappers hold running or busy true
 * for the duration of the call and turn any exception into a logged error and a null result. Names
 * are formatted as name, colon, number: getFormatName uses the clock rate, and initialize fills in
 * a clock rate of 90000.
 */
package app.layout;

import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;
import net.oblerex.RtpPacket;

public abstract class DataChannelCodec
extends StreamWorker {
    /**
     * Joins Messages.canonical of the name and the formatted number with a colon.
     */
    public static String formatCodecName(String string, int n) {
        return Messages.format("{0}:{1}", (Object) Messages.canonical(string), (Object) IntegerFormatter.format(n));
    }

    protected DataChannelCodec() {
    }

    public abstract RtpPacket[] decodeFrames(byte[] data, EncodedAudioFrame frame);

    public abstract int getChannels();

    public String getFormatName() {
        return DataChannelCodec.formatCodecName(super.getEncodingName(), super.getClockRate());
    }

    /**
     * Forwards to initializeWithClockRate with 90000 as the clock rate.
     */
    public boolean initialize(CodecType codecType, Conference lobbyStream, MediaTrack mediaChannel, String string, Object object, String string2) {
        return this.initializeWithClockRate(codecType, lobbyStream, mediaChannel, string, object, string2, 90000);
    }

    public boolean initializeWithClockRate(CodecType codecType, Conference lobbyStream, MediaTrack mediaChannel, String string, Object object, String string2, int n) {
        return super.initialize(codecType, lobbyStream, mediaChannel, string, object, string2, n);
    }

    public abstract EncodedAudioFrame decodeFrame(byte[] data, RtpPacket packet);

    /**
     * stopRequested is checked again after running is set, so a stop that arrives between the two
     * checks skips the decode. The finally block clears running on return, on stop and on
     * exception. A null result means the codec was stopped or the decode failed.
     */
    EncodedAudioFrame decodeSafely(byte[] data, RtpPacket packet) {
        if (!this.stopRequested) {
            this.running = true;
            try {
                if (!this.stopRequested) {
                    EncodedAudioFrame encodedAudioFrame = this.decodeFrame(data, packet);
                    return encodedAudioFrame;
                }
            }
            catch (Exception exception) {
                Log.error(Messages.format("Could not decode data-channel frame ({0}).", (Object) this.getFormatName()), exception);
            }
            finally {
                this.running = false;
            }
        }
        return null;
    }

    public abstract byte[] encodeFrame(RtpPacket packet);

    public abstract byte[] packFrame(EncodedAudioFrame frame);

    /**
     * Same pattern as decodeSafely but using the busy flag; a null result means the codec was
     * stopped or encoding failed.
     */
    byte[] packFrameSafely(EncodedAudioFrame encodedAudioFrame) {
        if (!this.stopRequested) {
            this.busy = true;
            try {
                if (!this.stopRequested) {
                    byte[] data = this.packFrame(encodedAudioFrame);
                    return data;
                }
            }
            catch (Exception exception) {
                Log.error(Messages.format("Could not encode data-channel frame ({0}).", (Object) this.getFormatName()), exception);
            }
            finally {
                this.busy = false;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Formats the name and rate as "name, rateHz", unlike the colon form used by
        // getFormatName.
        return Messages.format("{0}, {1}Hz", (Object) super.getEncodingName(), (Object) IntegerFormatter.format(super.getClockRate()));
    }
}
