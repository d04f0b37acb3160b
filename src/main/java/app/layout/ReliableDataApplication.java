/*
 * An application-type SCTP stream that owns the configured ByteMatcher channels and creates one
 * ReliableChannelManager per link. When a link comes up, it builds and starts a manager for that
 * link and stores it with CodecUtil. When the link goes down, it stops and clears that stored
 * manager. Every manager shares the same channel array, while each manager keeps its own channel
 * state.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.Log;
import net.oblerex.EncryptionRole;
import net.oblerex.LinkDownPacket;
import net.oblerex.MediaEndpoint;
import net.oblerex.ChannelOptions;
import net.oblerex.MediaFormat;
import net.oblerex.MediaTrack;
import net.oblerex.StreamType;

public class ReliableDataApplication extends RtpDataStreamBase 
{
    private ByteMatcher[] channels;

    /**
     * @return ByteMatcher[]
     */
    public ByteMatcher[] getChannels()
    {
        return this.channels;
    }

    /**
     * Initializes a new instance.
     */
    public ReliableDataApplication(final ByteMatcher channel)
    {
        this(new ByteMatcher[]
        {
            channel
        });
    }

    /**
     * Initializes a new instance of the class.
     */
    public ReliableDataApplication(final ByteMatcher[] channels)
    {
        super(StreamType.Application, ChannelOptions.Sctp, new MediaFormat[0], true);

        this.setChannels(channels);

        super.setReceiveWindow(65535);
        super.setSendWindow(2147483648L);
        super.setResponseTimeout(5000);
        super.setSourceName("webrtc-datachannel");

        // Each handler forwards to this instance's onLinkUp or onLinkDown, and those methods catch
        // and log their own failures.
        super.addOnLinkUp(new ApplicationLinkUpHandler(this, this));
        super.addOnLinkDown(new ApplicationLinkDownHandler(this, this));
    }

    void onLinkDown(final LinkDownPacket arg)
    {
        try
        {
            final MediaTrack stream = arg.getLink();
            final ReliableChannelManager manager = CodecUtil.getReliableDataManager(stream);
            if (manager != null)
            {
                manager.stop();
            }

            // The stored manager is cleared even when none was found.
            CodecUtil.setReliableDataManager(stream, null);
        }
        catch (Exception ex)
        {
            Log.error("Could not process the reliable data channel onStreamLinkDown event.", ex);
        }
    }

    void onLinkUp(final MediaEndpoint arg)
    {
        try
        {
            boolean autoOpen = true;
            // autoOpen is false when the inbound key mode is Active, so that side waits for the
            // remote open request instead of opening every channel itself.
            if (Asn1Cast.equalsNullSafe(arg.getInbound().getKeyMode(), EncryptionRole.Active))
            {
                autoOpen = false;
            }

            final ReliableChannelManager manager = new ReliableChannelManager(autoOpen, arg.getOutbound(), arg.getPort(), arg.getLink(), this.getChannels());
            // Stored on the link before start is called, so CodecUtil still holds it if start
            // throws and the catch below logs the error.
            CodecUtil.setReliableDataManager(arg.getLink(), manager);
            manager.start();
        }
        catch (Exception ex)
        {
            Log.error("IceLink WebRTC: Could not process reliable data channel link up event.", ex);
        }
    }

    /**
     * @param channels
     * @return void
     */
    private void setChannels(final ByteMatcher[] channels)
    {
        this.channels = channels;
    }
}
