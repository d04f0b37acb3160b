/*
 * Runs the data channel open handshake and message routing for one link. The constructor gives
 * each ByteMatcher a ChannelState with an odd stream id, indexed both by id string and by the
 * matcher's unique id. start registers a ChannelAckHandler so link frames reach handleFrame and,
 * when autoOpen is set, sends an open request on every channel. Incoming frames move a channel
 * from Closed or Requested to Open and deliver payloads on Open channels to the matcher. sendData
 * sends on Open or Requested channels and otherwise queues until a remote open request flushes the
 * queue; stop removes the handler start added.
 */
package app.layout;

import lombok.SneakyThrows;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import net.oblerex.Handle;
import net.oblerex.MediaDescription;
import net.oblerex.MediaTrack;
import net.oblerex.MessageBase;
import net.oblerex.TransactionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class ReliableChannelManager
{
    private MediaDescription transport;
    private MediaTrack link;
    /**
     * Channel states keyed by the stream id formatted with IntegerFormatter; incoming frames are
     * matched through frame.getVersion in the same format.
     */
    private HashMap channelsById;
    /**
     * The same ChannelState objects keyed by ByteMatcher unique id, which sendData uses to find
     * the state for a matcher.
     */
    private HashMap channelsByLabel;
    /**
     * handleFrame processes only frames whose getCount equals this value.
     */
    private int port;
    /**
     * When true, start sends an open request on every channel; ReliableDataApplication sets it
     * false when the inbound key mode is Active.
     */
    private boolean autoOpen;
    /**
     * The handler added in start, kept so stop removes that exact instance; it is null before
     * start and after stop.
     */
    private ChannelAckHandler sctpHandler;

    public ReliableChannelManager(final boolean autoOpen, final MediaDescription transport, final int port, final MediaTrack link, final ByteMatcher[] channels)
    {
        this.channelsByLabel = new HashMap();
        this.channelsById = new HashMap();
        this.port = port;
        this.transport = transport;
        this.link = link;
        this.autoOpen = autoOpen;

        for (int i = 0; i < ByteArrays.length(channels); i++)
        {
            final ByteMatcher channel = channels[i];
            // Ids are i * 2 + 1, so three channels get ids 1, 3 and 5, and every channel starts
            // Closed.
            final ChannelState state = new ChannelState(i * 2 + 1, ChannelStatus.Closed, channel);
            MapUtil.asMap(this.channelsByLabel).put(channel.getUniqueId(), state);
            MapUtil.asMap(this.channelsById).put(IntegerFormatter.format(Integer.valueOf(state.getId())), state);
        }
    }

    final void handleFrame(final MessageBase frame)
    {
        try
        {
            // Frames for another port are ignored without logging.
            if (frame.getCount() != this.port)
            {
                return;
            }

            this.onFrame(frame);
        }
        catch (Exception ex)
        {
            Log.error("Could not capture remote reliable data frame.", ex);
        }
    }

    public void onFrame(final MessageBase frame)
    {
        try
        {
            if (!this.channelsById.containsKey(IntegerFormatter.format(Integer.valueOf(frame.getVersion()))))
            {
                Log.info("IceLink WebRTC: attempt to communicate on an unassigned channel {0}", new String[]
                {
                    IntegerFormatter.format(Integer.valueOf(frame.getVersion()))
                });
            }
            else
            {
                // containsKey already succeeded, so null here only means a null value was stored
                // for that id.
                final ChannelState channel = (ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(frame.getVersion())));
                if (channel == null)
                {
                    throw new Exception(Messages.format("IceLink WebRTC: Channel ID {0} could not be retrieved.", Integer.valueOf(frame.getVersion())));
                }

                // On an Open channel, the payload timeout value selects the delivery: 56 gives
                // empty text, 51 decodes the bytes as text through Charsets, 57 gives an empty
                // byte array and 53 passes the bytes as they are. 50 or any other value throws,
                // and the outer catch logs it.
                if (Asn1Cast.equalsNullSafe(channel.getStatus(), ChannelStatus.Open))
                {
                    final String stringData;
                    byte[] binaryData;

                    if (frame.getPayload().getTimeout() == 56L)
                    {
                        stringData = "";
                        binaryData = null;
                    }
                    else if (frame.getPayload().getTimeout() == 51L)
                    {
                        stringData = Charsets.getInstance().decodeRange(frame.getPayload().getData(), 0, ByteArrays.length(frame.getPayload().getData()));
                        binaryData = null;
                    }
                    else if (frame.getPayload().getTimeout() == 57L)
                    {
                        stringData = null;
                        binaryData = new byte[0];
                    }
                    else if (frame.getPayload().getTimeout() == 53L)
                    {
                        stringData = null;
                        binaryData = frame.getPayload().getData();
                    }
                    else if (frame.getPayload().getTimeout() == 50L)
                    {
                        throw new Exception("IceLinkWebRTC: received a webrtc dcep message on an open channel. This scenario is not supported.");
                    }
                    else
                    {
                        throw new Exception("IceLinkWebRTC: received a webrtc message of an unknown type.");
                    }

                    // A non-null string, including the empty one, goes to onReceiveString; bytes
                    // are delivered only otherwise.
                    if (stringData != null)
                    {
                        channel.getMatcher().onReceiveString(this.link, stringData);
                    }
                    else
                    {
                        channel.getMatcher().onReceiveBytes(this.link, binaryData);
                    }
                }
                else if (Asn1Cast.equalsNullSafe(channel.getStatus(), ChannelStatus.Closed))
                {
                    // On a Closed channel only timeout 50 frames are examined and others are
                    // dropped silently; a parsed type 3 message is handled as a remote open
                    // request.
                    if (frame.getPayload().getTimeout() == 50L)
                    {
                        final DcepMessage message = DcepMessage.parse(frame.getPayload().getData(), 0);
                        if (message != null && message.getType() == 3)
                        {
                            // Failures inside handleOpenRequest are logged here and do not reach
                            // the outer catch.
                            try
                            {
                                Log.info("IceLink WebRTC: received request to open a reliable channel {0}. Responding.", new String[]
                                {
                                    IntegerFormatter.format(Integer.valueOf(frame.getVersion()))
                                });
                                final DataChannelOpen openRequest = (DataChannelOpen)message;
                                this.handleOpenRequest(openRequest, frame.getVersion());
                            }
                            catch (Exception ex)
                            {
                                Log.error(Messages.format("IceLink WebRTC: could not process incoming channel open request: {0}", ex.getMessage()));
                            }
                        }
                        else
                        {
                            throw new Exception("IceLink WebRTC: received an invalid webrtc message");
                        }
                    }
                }
                else if (Asn1Cast.equalsNullSafe(channel.getStatus(), ChannelStatus.Requested))
                {
                    // On a Requested channel, a type 2 message with timeout 50 completes the local
                    // open; frames with other timeouts are dropped silently.
                    if (frame.getPayload().getTimeout() == 50L)
                    {
                        final DcepMessage message = DcepMessage.parse(frame.getPayload().getData(), 0);
                        if (message != null && message.getType() == 2)
                        {
                            try
                            {
                                Log.info("IceLink WebRTC: remote party acknowledged opening reliable channel {0} for communication.", new String[]
                                {
                                    IntegerFormatter.format(Integer.valueOf(frame.getVersion()))
                                });
                                final DataChannelAck ack = (DataChannelAck)message;
                                this.handleOpenAck(ack, frame.getVersion());
                            }
                            catch (Exception ex)
                            {
                                Log.error(Messages.format("IceLink WebRTC: could not process incoming channel open request: {0}", ex.getMessage()));
                            }
                        }
                        else
                        {
                            throw new Exception("IceLinkWebRTC: received an invalid webrtc message");
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not process the reliable channel onFrame event.", ex);
        }
    }

    @SneakyThrows
    public void handleOpenRequest(final DataChannelOpen open, final int streamId)
    {
        // The lookup assumes streamId is present; onFrame calls this only after containsKey
        // succeeds.
        if (!Asn1Cast.equalsNullSafe(((ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)))).getStatus(), ChannelStatus.Closed))
        {
            throw new Exception(Messages.format("Received channel open request on channel {0}, which is not in closed state. Check channel ownership convention.", IntegerFormatter.format(Integer.valueOf(streamId))));
        }

        Log.info("IceLink WebRTC: opening channel {0} on request", new String[]
        {
            IntegerFormatter.format(Integer.valueOf(streamId))
        });

        ((ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)))).setStatus(ChannelStatus.Open);
        
        // The ack is sent with ordered false and timeout 50, the value onFrame tests for control
        // messages.
        final DataChannelAck msg = new DataChannelAck();
        byte[] bt = msg.toBytes();
        this.sendFrame(bt, streamId, false, 50L);

        // Messages queued while the channel was not open are sent in queue order with the
        // matcher's ordered flag, each with the timeout it was queued with; the queue is then
        // replaced by an empty list.
        for (final PendingMessage i : (ArrayList<PendingMessage>)((ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)))).getPendingMessages())
        {
            this.sendFrame(i.getData(), streamId, ((ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)))).getMatcher().isOrdered(), i.getTimestamp());
        }

        ((ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)))).setPendingMessages(new ArrayList());
    }

    @SneakyThrows
    public void handleOpenAck(final DataChannelAck ack, final int streamId)
    {
        // Only the Requested state accepts an ack; any other state throws here.
        final ChannelState channel = (ChannelState)MapUtil.asMap(this.channelsById).get(IntegerFormatter.format(Integer.valueOf(streamId)));
        if (!Asn1Cast.equalsNullSafe(channel.getStatus(), ChannelStatus.Requested))
        {
            throw new Exception(Messages.format("Received channel open acknowledgement on channel {0}, but this channel is not in the channel requested state.", IntegerFormatter.format(Integer.valueOf(streamId))));
        }

        // Only the state changes here; the pending queue is flushed only by handleOpenRequest.
        channel.setStatus(ChannelStatus.Open);
    }

    public void openChannel(final ChannelState channel)
    {
        Log.info("IceLink WebRTC: requesting to open channel {0}", new String[]
        {
            IntegerFormatter.format(Integer.valueOf(channel.getId()))
        });
        // Requested is set before the open message goes out, so from here on sendData sends
        // directly instead of queueing.
        channel.setStatus(ChannelStatus.Requested);
        
        // The ppi is the string type unless the matcher is ordered, in which case it is the binary
        // type; it goes into the DataChannelOpen along with the label and description.
        byte ppi = PpiCodes.getStringType();
        if (channel.getMatcher().isOrdered())
        {
            ppi = PpiCodes.getBinaryType();
        }
        
        final DataChannelOpen msg = new DataChannelOpen(ppi, channel.getMatcher().getLabel(), channel.getMatcher().getDescription());
        byte[] bt = msg.toBytes();
        // Sent with ordered false and timeout 50 on the channel's own id.
        this.sendFrame(bt, channel.getId(), false, 50L);
    }

    @SneakyThrows
    public void sendData(final ByteMatcher channel, final byte[] data, final long timeout)
    {
        // complete starts as the matcher's ordered flag and is forced false while the channel is
        // only Requested.
        boolean complete = channel.isOrdered();
        byte[] fullData = data;

        // For timeout 57 or 56 the given data is replaced by a one-byte array so the length check
        // passes; onFrame on the receiving side maps these values to empty payloads.
        if (timeout == 57L || timeout == 56L)
        {
            fullData = new byte[1];
        }

        // With any other timeout, null or empty data throws; @SneakyThrows lets this checked
        // exception leave without a throws clause.
        if (fullData == null || ByteArrays.length(fullData) == 0)
        {
            throw new Exception("Reliable Data Manager: empty string or binary data must be declared with appropreate ppi.");
        }

        // Open and Requested channels send at once; any other status queues the data with its
        // timeout in a PendingMessage.
        if (Asn1Cast.equalsNullSafe(((ChannelState)MapUtil.asMap(this.channelsByLabel).get(channel.getUniqueId())).getStatus(), ChannelStatus.Open) || Asn1Cast.equalsNullSafe(((ChannelState)MapUtil.asMap(this.channelsByLabel).get(channel.getUniqueId())).getStatus(), ChannelStatus.Requested))
        {
            if (Asn1Cast.equalsNullSafe(((ChannelState)MapUtil.asMap(this.channelsByLabel).get(channel.getUniqueId())).getStatus(), ChannelStatus.Requested))
            {
                complete = false;
            }

            this.sendFrame(fullData, ((ChannelState)MapUtil.asMap(this.channelsByLabel).get(channel.getUniqueId())).getId(), complete, timeout);
        }
        else
        {
            ((ChannelState)MapUtil.asMap(this.channelsByLabel).get(channel.getUniqueId())).getPendingMessages().add(new PendingMessage(timeout, fullData));
        }
    }

    void sendFrame(final byte[] data, final int streamId, final boolean ordered, final long timeout)
    {
        try
        {
            // The payload is wrapped in a Handle carrying the timeout and ordered flag, then
            // addressed to streamId over transport; send failures are logged, not thrown.
            final Handle frame = new Handle(data);
            frame.setTimeout(timeout);
            frame.setComplete(ordered);
            final TransactionListener packet = new TransactionListener(this.transport, streamId, frame);
            this.link.sendSctp(packet);
        }
        catch (Exception ex)
        {
            Log.error("IceLink WebRTC: Could not send data.", ex);
        }
    }

    public void start()
    {
        // Removing before adding, as elsewhere; the ack listener routes the link's SCTP frames into
        // handleFrame. Removal matches by reference, so removing a new handler changes nothing.
        this.link.removeOnReceiveSctp(new ChannelFrameHandler(this, this));
        this.sctpHandler = new ChannelAckHandler(this, this);
        this.link.addOnReceiveSctp(this.sctpHandler);

        // openChannel is called for every channel, whatever its current status.
        if (this.autoOpen)
        {
            for (final ChannelState channel : (Collection<ChannelState>)MapUtil.values(this.channelsById))
            {
                this.openChannel(channel);
            }
        }
    }

    public void stop()
    {
        // The null check makes a second stop, or a stop without start, do nothing.
        if (this.sctpHandler != null)
        {
            this.link.removeOnReceiveSctp(this.sctpHandler);
            this.sctpHandler = null;
        }
    }
}
