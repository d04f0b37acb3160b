/*
 * A data-channel message carrying a text payload and the DataChannelInfo it arrived on, on top of
 * the ConnectionBase fields. The setters are package-private, so it is filled here, as in
 * DataChannelInfo.dispatchReceive. Parsing and serialization are delegated to MessageCodec.
 */
package app.layout;

import net.oblerex.ConnectionBase;

public class DataChannelMessage
extends ConnectionBase {
    private DataChannelInfo channelInfo;
    private String payload;

    public static DataChannelMessage parseMessage(String string) {
        return MessageCodec.parseChannel(string);
    }

    public DataChannelInfo getChannelInfo() {
        return this.channelInfo;
    }

    public String getPayload() {
        return this.payload;
    }

    void setChannelInfo(DataChannelInfo info) {
        this.channelInfo = info;
    }

    void setPayload(String string) {
        this.payload = string;
    }

    public static String serializeMessage(DataChannelMessage dataChannelMessage) {
        return MessageCodec.formatChannel(dataChannelMessage);
    }

    public String serialize() {
        return DataChannelMessage.serializeMessage(this);
    }
}
