/*
 * Describes one data channel: a label, a random 16-character channel id, a random number stored as
 * maxLifeTime and also returned by getId, an optional receive callback, and chained
 * unhandled-exception handlers. dispatchReceive wraps incoming text in a DataChannelMessage and
 * passes it to the receive callback. The message also carries the track, its config, its copied
 * values and this info. An exception from the callback goes to the unhandled handlers and is
 * reported to ErrorLog unless a handler marks it handled. Parsing and serialization are delegated
 * to MessageCodec.
 */
package app.layout;

import codec.binary.CompositeOps;
import codec.binary.ErrorLog;
import codec.binary.Callback2;
import codec.binary.IntegerFormatter;
import codec.binary.JsonReader;
import codec.binary.SharedRandom;
import net.oblerex.ExceptionEvent;
import net.oblerex.MediaTrack;

public class DataChannelInfo {
    private String channelId;
    private String label;
    private long maxLifeTime;
    private Callback2 onReceive;
    private Callback2 onUnhandled;

    public static DataChannelInfo parseInfo(String string) {
        return MessageCodec.parseTrack(string);
    }

    public static DataChannelInfo[] parseInfoArray(String string) {
        return MessageCodec.parseTracks(string);
    }

    /**
     * Runs the package-private constructor first, so the random id and number are already set
     * before the label.
     */
    public DataChannelInfo(String string) {
        this();
        this.setLabel(string);
    }

    DataChannelInfo() {
        // Packs four random draws into one int at weights 2^24, 2^16, 2^8 and 1; for example,
        // draws 1, 2, 3, 4 give 16909060. The result is turned into text and parsed back as a
        // long.
        this.setMaxLifeTime(JsonReader.parseLong(IntegerFormatter.format(SharedRandom.nextIntBelow(128) * 16777216 + SharedRandom.nextIntBelow(256) * 65536 + SharedRandom.nextIntBelow(256) * 256 + SharedRandom.nextIntBelow(256))));
        this.setChannelId(SharedRandom.nextString(16));
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getLabel() {
        return this.label;
    }

    public Callback2 getOnReceive() {
        return this.onReceive;
    }

    /**
     * The channel's SSRC, held as its max lifetime.
     */
    public long getId() {
        return this.maxLifeTime;
    }

    public long getMaxLifeTime() {
        return this.maxLifeTime;
    }

    /**
     * With no receive callback set, no message is built and the text is dropped.
     */
    void dispatchReceive(MediaTrack mediaChannel, String string) {
        Callback2 callback = this.getOnReceive();
        if (callback != null) {
            try {
                DataChannelMessage dataChannelMessage = new DataChannelMessage();
                dataChannelMessage.setDescription(mediaChannel);
                dataChannelMessage.setTransport(mediaChannel.getConfig());
                dataChannelMessage.setChannelInfo(this);
                dataChannelMessage.setPayload(string);
                dataChannelMessage.setValues(mediaChannel.copyValues());
                callback.invoke(dataChannelMessage);
            }
            catch (Exception exception) {
                // The exception is reported only when no handler marked the event handled.
                if (!this.handleException(exception)) {
                    ErrorLog.report(exception, "DataChannelInfo -> OnReceive");
                }
            }
        }
    }

    /**
     * If a handler itself throws, that exception is reported, and the event's handled flag is
     * still read, so a handler that marked the event before throwing still counts.
     */
    private boolean handleException(Exception exception) {
        Callback2 callback = this.onUnhandled;
        if (callback != null) {
            ExceptionEvent exceptionEvent = new ExceptionEvent();
            exceptionEvent.setException(exception);
            try {
                callback.invoke(exceptionEvent);
            }
            catch (Exception exception2) {
                ErrorLog.report(exception2, "DataChannelInfo -> OnUnhandledException");
            }
            return exceptionEvent.isHandled();
        }
        return false;
    }

    public void removeUnhandledHandler(Callback2 callback) {
        this.onUnhandled = (Callback2)CompositeOps.split(this.onUnhandled, callback);
    }

    /**
     * Returns the same handler, so a caller can keep it and later pass it to
     * removeUnhandledHandler.
     */
    public Callback2 addUnhandledHandler(Callback2 callback) {
        this.onUnhandled = (Callback2)CompositeOps.merge(this.onUnhandled, callback);
        return callback;
    }

    public void setChannelId(String string) {
        this.channelId = string;
    }

    public void setLabel(String string) {
        this.label = string;
    }

    public void setOnReceive(Callback2 callback) {
        this.onReceive = callback;
    }

    public void setMaxLifeTime(long l) {
        this.maxLifeTime = l;
    }

    public String serialize() {
        return DataChannelInfo.serializeInfo(this);
    }

    public static String serializeInfo(DataChannelInfo info) {
        return MessageCodec.formatTrack(info);
    }

    public static String serializeInfoArray(DataChannelInfo[] infos) {
        return MessageCodec.formatTracks(infos);
    }
}
