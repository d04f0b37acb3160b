/*
 * Describes one data channel by label, description, ordered flag and a random unique id, and turns
 * incoming text or bytes into DataChannelMessage2 objects for a single message handler. Each
 * receive method builds the message from the MediaTrack the data arrived on and invokes the
 * handler. An exception the handler throws goes to the merged exception handlers, and is written
 * to ErrorLog only when none of them marks it handled. Parsing and text serialization are
 * delegated to MessageCodec.
 */
package app.layout;

import codec.binary.Guid;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.ErrorLog;
import net.oblerex.MediaTrack;
import net.oblerex.ExceptionEvent;

public class ByteMatcher
{
    private String label;
    private String description;
    private boolean ordered;

    /**
     * Set once from Guid.random in the private constructor that every public constructor chains
     * to; ReliableChannelManager uses it as the key of its per-channel state.
     */
    private String uniqueId;

    /**
     * Only one message handler is kept and setMessageHandler replaces it, unlike the exception
     * handler, which is merged.
     */
    private Callback2 messageHandler;
    private Callback2 exceptionHandler;

    public Callback2 addExceptionHandler(Callback2 m)
    {
        // CompositeOps.merge combines the current handler with m; the argument m is returned, not
        // the merged handler.
        this.exceptionHandler = (Callback2)CompositeOps.merge(this.exceptionHandler, m);
        return m;
    }

    public static ByteMatcher parse(String text)
    {
        return MessageCodec.parseStream(text);
    }

    public static ByteMatcher[] parseArray(String text)
    {
        return MessageCodec.parseStreams(text);
    }

    String getUniqueId()
    {
        return this.uniqueId;
    }

    void setUniqueId(String value)
    {
        this.uniqueId = value;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public Callback2 getMessageHandler()
    {
        return this.messageHandler;
    }

    public void setMessageHandler(Callback2 value)
    {
        this.messageHandler = value;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public boolean isOrdered()
    {
        return this.ordered;
    }

    public void setOrdered(boolean value)
    {
        this.ordered = value;
    }

    void onReceiveBytes(final MediaTrack channel, final byte[] data)
    {
        // The handler is read once into a local, so the null check and the invoke use the same
        // value; with no handler no message is built.
        final Callback2 messageHandler = this.getMessageHandler();
        if (messageHandler == null)
        {
            return;
        }

        try
        {
            final DataChannelMessage2 message = new DataChannelMessage2();
            message.setDescription(channel);
            message.setValues(channel.copyValues());
            message.setChannel(this);
            message.setData(data);
            message.setTransport(channel.getConfig());
            messageHandler.invoke(message);
        }
        catch (Exception ex)
        {
            if (!this.dispatchException(ex))
            {
                ErrorLog.report(ex, "ReliableDataChannel -> OnReceiveBytes");
            }
        }
    }

    void onReceiveString(final MediaTrack channel, final String text)
    {
        final Callback2 messageHandler = this.getMessageHandler();
        if (messageHandler == null)
        {
            return;
        }

        try
        {
            final DataChannelMessage2 message = new DataChannelMessage2();
            message.setDescription(channel);
            message.setValues(channel.copyValues());
            message.setChannel(this);
            // Only text is set here, so DataChannelMessage2.getType reports String; onReceiveBytes
            // sets only data, which gives Binary.
            message.setText(text);
            message.setTransport(channel.getConfig());
            messageHandler.invoke(message);
        }
        catch (Exception ex)
        {
            if (!this.dispatchException(ex))
            {
                ErrorLog.report(ex, "ReliableDataChannel -> OnReceiveString");
            }
        }
    }

    /**
     * Returns whether a registered exception handler marked the event handled, and false when none
     * is registered. If the handler itself throws, that is reported and isHandled is still read,
     * so a flag set before the throw counts.
     */
    private boolean dispatchException(Exception ex)
    {
        Callback2 callback2 = this.exceptionHandler;
        if (callback2 != null)
        {
            ExceptionEvent nRTCUnhandledExceptionArgs = new ExceptionEvent();
            nRTCUnhandledExceptionArgs.setException(ex);

            try
            {
                callback2.invoke(nRTCUnhandledExceptionArgs);
            }
            catch (Exception ex1)
            {
                ErrorLog.report(ex1, "ReliableDataChannel -> OnUnhandledException");
            }

            return nRTCUnhandledExceptionArgs.isHandled();
        }

        return false;
    }
    
    public String toText()
    {
        return serialize(this);
    }

    public static String serialize(final ByteMatcher channel)
    {
        return MessageCodec.formatStream(channel);
    }

    public static String serializeAll(final ByteMatcher[] channels)
    {
        return MessageCodec.formatStreams(channels);
    }

    /**
     * Initializes a new instance.
     */
    public ByteMatcher(final String label)
    {
        // Chains with ordered false and an empty description.
        this(false, label);
    }

    /**
     * Initializes a new instance.
     */
    public ByteMatcher(final boolean ordered, final String label)
    {
        this(ordered, label, "");
    }

    /**
     * Initializes a new instance.
     */
    public ByteMatcher(final boolean ordered, final String label, final String description)
    {
        // Runs the private constructor first, so the unique id exists before the other properties
        // are set.
        this();

        this.setOrdered(ordered);
        this.setLabel(label);
        this.setDescription(description);
    }

    /**
     * Initializes a new instance.
     */
    private ByteMatcher()
    {
        this.setUniqueId(Guid.random().toString());
    }

    public void removeExceptionHandler(Callback2 m)
    {
        this.exceptionHandler = (Callback2)CompositeOps.split(this.exceptionHandler, m);
    }
}
