/*
 * Holds the fields shared by the datagram socket events in seven private slots. The second set of
 * accessors are thin aliases, so a value written through one name is read back through its
 * partner: setPort(5000) makes getCode() return 5000. PropertyBag carries anything else an event
 * holds.
 */
package codec.binary;

/**
 * Common slots of the datagram socket events. The socket classes fill them under two sets of
 * names (state/messageId, context/sessionId, buffer/data/payload, remoteAddress/host/text,
 * remotePort/port/code, exception/failure); each pair reads and writes one value.
 */
public abstract class DatagramEvent extends PropertyBag {
    /**
     * The seven slots hold all of the event's data. The setters store references as given and
     * check nothing, so getBuffer returns the very array that was stored.
     */
    private Object state;
    private Object context;
    private SocketHandle target;
    private byte[] buffer;
    private String remoteAddress;
    private int remotePort;
    private Exception exception;

    public Object getState() { return state; }
    public Object getContext() { return context; }
    public SocketHandle getTarget() { return target; }
    public byte[] getBuffer() { return buffer; }
    public String getRemoteAddress() { return remoteAddress; }
    public int getRemotePort() { return remotePort; }
    public Exception getException() { return exception; }

    public void setState(Object value) { this.state = value;}
    public void setContext(Object value) { this.context = value;}
    public void setTarget(SocketHandle value) { this.target = value;}
    public void setBuffer(byte[] value) { this.buffer = value;}
    public void setRemoteAddress(String value) { this.remoteAddress = value;}
    public void setRemotePort(int value) { this.remotePort = value;}
    public void setException(Exception value) { this.exception = value;}

    /**
     * From here on, each getter and setter only forwards to the slot it names and adds no storage
     * of its own.
     */
    public Object getMessageId() { return getState(); }
    public Object getSessionId() { return getContext(); }
    public byte[] getData() { return getBuffer(); }
    public byte[] getPayload() { return getBuffer(); }
    public String getHost() { return getRemoteAddress(); }
    public String getText() { return getRemoteAddress(); }
    /**
     * getPort and getCode share remotePort, so one event cannot hold both a port and a different
     * code.
     */
    public int getPort() { return getRemotePort(); }
    public int getCode() { return getRemotePort(); }
    public Exception getFailure() { return getException(); }

    public void setMessageId(Object value) { setState(value);}
    public void setSessionId(Object value) { setContext(value);}
    public void setData(byte[] value) { setBuffer(value);}
    public void setPayload(byte[] value) { setBuffer(value);}
    public void setHost(String value) { setRemoteAddress(value);}
    public void setText(String value) { setRemoteAddress(value);}
    public void setPort(int value) { setRemotePort(value);}
    public void setCode(int value) { setRemotePort(value);}
    public void setFailure(Exception value) { setException(value);}
}
