/*
 * Sends and receives binary messages over one stream or datagram endpoint, using the stream
 * endpoint whenever both are set, and pairs replies with the requests they answer. sendRequest
 * records each request context in a map keyed by the Base64 text of its transaction ID, then hands
 * an encoded, possibly wrapped, buffer to the endpoint as a SendTask. The outcome of that task
 * comes back through the small handler classes. start attaches a single MessageReceiver, whose
 * messages reach handleReceivedMessage; it unwraps data indications, takes the matching context
 * out of the map, validates the reply and fires the context's handlers. The map is guarded by
 * pendingLock and the start flag by startLock.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.Base64;
import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.CompositeHandler;
import codec.binary.ConnectionEvent;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.MessageReceiver;
import codec.binary.Messages;
import codec.binary.ReceiveRestartEvent;
import codec.binary.ReceivedEvent;
import codec.binary.SendCompletedEvent;
import codec.binary.SendFailedEvent;
import codec.binary.SendTask;
import codec.binary.StreamEndpoint;
import java.util.HashMap;

/**
 Represents a channel to send and receive messages.
 */
class MessageChannel extends IndexedBase {
    /**
     * Set once by start(); the socket state, not this flag, decides what isClosed() reports.
     */
    private boolean started;
    /**
     * Guards the check-and-set of started, so concurrent start() calls attach the receiver at most
     * once.
     */
    private Object startLock;
    private StreamEndpoint streamSocket;
    private DatagramEndpoint datagramSocket;
    private CompositeHandler unmatchedMessageHandler;
    private CompositeHandler sentMessageHandler;
    private Callback2 requestSentHandler;
    private Callback2 responseSentHandler;
    private CompositeHandler unexpectedRequestHandler;
    private CompositeHandler responseHandler;
    /**
     * Maps the Base64 text of a request's transaction ID to its RequestContext. An entry lives
     * from registration in sendRequest until a matched reply or notifyRequestFailed removes it,
     * and the map is only read or changed while pendingLock is held.
     */
    private HashMap pendingRequests;
    private Object pendingLock;
    /**
     * Throws, through error as a checked Exception, only when both endpoints are null; one
     * non-null endpoint is enough. The three receiver callbacks are built here, before start, so
     * the receiver created later can be wired with them.
     */
    public MessageChannel(StreamEndpoint streamSocket, DatagramEndpoint datagramSocket, ChannelOptions options) {
        pendingRequests = new HashMap();
        pendingLock = new Object();
        this.started = false;
        this.startLock = new Object();
        receiver = null;
        if (streamSocket == null && datagramSocket == null) {
            throw error("socket cannot be null.");
        }
        setOptions(options);
        setStreamSocket(streamSocket);
        setDatagramSocket(datagramSocket);
        messageHandler = new ReceivedMessageHandler(this, this);
        connectionHandler = new ConnectionEventHandler(this, this);
        receiveHandler = new ReceiveRestartHandler(this, this);
    }
    private void startReceiving() {
        if (!isClosed()) {
            createAndStartReceiver();
        }
    }
    /**
     * Creates the MessageReceiver only on the first call and reuses it afterwards, so a restart
     * only re-attaches the same receiver. Any exception while wiring or attaching is logged, and
     * the endpoint in use is closed.
     */
    private void createAndStartReceiver() {
        try {
            if (receiver == null) {
                MessageReceiver newReceiver = new MessageReceiver(null);
                newReceiver.setMessageHandler(messageHandler);
                newReceiver.setConnectionHandler(connectionHandler);
                newReceiver.setRestartHandler(receiveHandler);
                receiver = newReceiver;
            }
            // The stream endpoint takes precedence; the datagram endpoint is used only when no
            // stream endpoint was given. The same choice is repeated at every send, receive and
            // close in this class.
            if(getStreamSocket() != null) {
                getStreamSocket().setReceiver(receiver);
            } else {
                getDatagramSocket().setReceiver(receiver);
            }
        } catch (Exception e) {
            if (Log.isEnabled()) Log.log(Messages.format("Could not receive on socket. {0}", e.getMessage()));
            if(getStreamSocket() != null) {
                getStreamSocket().close();
            } else {
                getDatagramSocket().close();
            }
        }
    }
    /**
     * Reached through ReceiveRestartHandler; it goes back through startReceiving, so nothing is
     * re-attached once the channel reports closed.
     */
    void restartReceiving(ReceiveRestartEvent evt) {
        startReceiving();
    }
    void onConnectionEvent(ConnectionEvent evt) { }
    /**
     * Runs for each received buffer via ReceivedMessageHandler. The starting address is the
     * endpoint's own address and port; parseMessage replaces it, and the buffer, when the message
     * was a data indication.
     */
    void handleReceivedMessage(ReceivedEvent evt) {
        byte[] buffer = evt.getData();
        InetEndpoint address = new InetEndpoint(getStreamSocket() != null ? getStreamSocket().getAddress() : getDatagramSocket().getAddress(), getStreamSocket() != null ? getStreamSocket().getPort() : getDatagramSocket().getPort());
        DecodeCallback bufferOut = new DecodeCallback(buffer);
        DecodeCallback addrOut = new DecodeCallback(address);
        BooleanHolder dataInd = new BooleanHolder(false);
        Message msg = parseMessage(buffer, address, bufferOut, addrOut, dataInd);
        buffer = (byte[])bufferOut.getValue();
        address = (InetEndpoint)addrOut.getValue();
        boolean wasInDataIndication = dataInd.getValue();
        // A null message means the outer buffer could not be parsed. The raw buffer goes to the
        // unmatched-message handler together with the address and the indication flag.
        if (msg == null) {
            getUnmatchedMessageHandler().dispatch(buffer, address, Boolean.valueOf(wasInDataIndication));
            return;
        }
        // The Base64 text of the ID is the map key, the same form sendRequest registers under.
        String tranId = Base64.encode(msg.getTransactionIdBytes());
        RequestContext reqContext = null;
        // Lookup and removal happen together under the lock, so a reply is matched to its request
        // at most once; a second copy of the same reply finds no entry.
        synchronized (pendingLock) {
            DecodeCallback out = new DecodeCallback(null);
            boolean removed = MapUtil.getInto(pendingRequests, tranId, out) && MapUtil.remove(pendingRequests, tranId);
            reqContext = (RequestContext)out.getValue();
            if (!removed) {
                reqContext = null;
            }
        }
        // Without a pending request, only a BindingRequest is dispatched, to the
        // unexpected-request handler; any other unmatched message is dropped here.
        if (reqContext == null) {
            if (msg instanceof BindingRequest) {
                getUnexpectedRequestHandler().dispatch(msg, address, Boolean.valueOf(wasInDataIndication));
            }
            return;
        }
        // A matched reply is handled in this order. A BindingResponse is first dispatched to the
        // channel-wide response handler. handleResponse then validates the reply and fires either
        // the context's result handler or the failure path. runSendSuccessCallback runs last in
        // either case.
        if (msg instanceof BindingResponse) {
            getResponseHandler().dispatch(msg, address, Boolean.valueOf(wasInDataIndication));
        }
        handleResponse(reqContext, msg, address, wasInDataIndication);
        runSendSuccessCallback(reqContext);
    }
    // Unwraps a data indication into its payload and peer address; other messages pass through unchanged.
    private Message parseMessage(byte[] buffer, InetEndpoint address, DecodeCallback bufferOut, DecodeCallback addrOut, BooleanHolder wasInDataIndication) {
        Message msg = null;
        try {
            msg = Message.parse(buffer);
            // For a data indication, the payload bytes and peer address come from its attributes,
            // the flag is set, and the payload is parsed as the real message.
            if (msg instanceof DataIndication2) {
                ByteBlob data = msg.getXorMappedAddressAttribute();
                XorPeerAddressAttribute remoteAddress = msg.getXorPeerAddressAttribute();
                bufferOut.setValue(data.getBytes());
                addrOut.setValue(new InetEndpoint(remoteAddress.getAddress(), remoteAddress.getPort()));
                wasInDataIndication.setValue(true);
                return Message.parse((byte[])bufferOut.getValue());
            }
        } catch (Exception e) { }
        // Reached when the message was not an indication or anything above threw. The outputs are
        // reset to the inputs, so a failure part way leaves the original buffer and address. The
        // returned message is whatever the outer parse gave, which is null if that parse threw.
        bufferOut.setValue(buffer);
        addrOut.setValue(address);
        wasInDataIndication.setValue(false);
        return msg;
    }
    // When addressIn is set, wraps the buffer in a message carrying localAddress and targets addressIn instead.
    private void wrapMessage(byte[] bufferIn, InetEndpoint localAddress, InetEndpoint addressIn, DecodeCallback bufferOut, DecodeCallback addrOut) {
        if (addressIn != null) {
            ChannelDataRequest ci = new ChannelDataRequest();
            // The peer attribute uses the new request's own transaction ID bytes. Callers pass the
            // real destination as localAddress and their local or source address as addressIn, so
            // wrapping happens only when that second address is set.
            ci.addAttribute(new XorPeerAddressAttribute(localAddress.getHost(), localAddress.getPort(), ci.getTransactionIdBytes()));
            ci.addAttribute(new ByteBlob(bufferIn));
            bufferOut.setValue(ci.encode());
            addrOut.setValue(addressIn);
        } else {
            bufferOut.setValue(bufferIn);
            addrOut.setValue(localAddress);
        }
    }
    /**
     * Gives the context's success handler a veto before anything is sent. The handler receives a
     * ResponseResult with success false; if it sets success to true, this returns false and
     * sendRequest returns without registering or sending. With no success handler, it returns
     * true.
     */
    private boolean runPreSendFilter(RequestContext reqContext) {
        boolean result = true;
        if (reqContext.getSuccessHandler() != null) {
            ResponseResult resObj = new ResponseResult();
            resObj.setChannel(this);
            resObj.setMessage(reqContext.getRequest());
            resObj.setAddress(reqContext.getAddress());
            resObj.setCode(reqContext.getRetries());
            resObj.setSource(reqContext.getLocalAddress());
            resObj.setValues(reqContext.copyValues());
            resObj.setSuccess(false);
            ResponseResult res = resObj;
            reqContext.getSuccessHandler().invoke(res);
            result = !res.getSuccess();
        }
        return result;
    }
    /**
     * Invokes the context's failure handler, if any, with a ChannelResult. It is called after a
     * matched reply and after each send failure, in every case following the reply or failure
     * notification.
     */
    private void runSendSuccessCallback(RequestContext reqContext) {
        if (reqContext.getFailureHandler() != null) {
            ChannelResult cb = new ChannelResult();
            cb.setChannel(this);
            cb.setMessage(reqContext.getRequest());
            cb.setAddress(reqContext.getAddress());
            cb.setCode(reqContext.getRetries());
            cb.setAttempts(reqContext.getAttempts());
            cb.setSource(reqContext.getLocalAddress());
            cb.setValues(reqContext.copyValues());
            reqContext.getFailureHandler().invoke(cb);
        }
    }
    /**
     * Has no effect when the ID is not pending, so a second call for the same request changes
     * nothing.
     */
    private void removePendingRequest(Message msg) {
        String tranId = Base64.encode(msg.getTransactionIdBytes());
        synchronized (pendingLock) {
            if (pendingRequests.containsKey(tranId)) {
                MapUtil.remove(pendingRequests, tranId);
            }
        }
    }
    /**
     * Drops the request from the pending map, so a reply arriving later is treated as unmatched.
     * It then passes the error to the context's timeout handler in a FailedResult. Every caller
     * shown passes false for the flag, which ends up in the result's success field.
     */
    private void notifyRequestFailed(RequestContext reqContext, Exception errorObject, boolean wasInDataIndication) {
        removePendingRequest(reqContext.getRequest());
        if (reqContext.getTimeoutHandler() != null) {
            FailedResult cb = new FailedResult();
            cb.setChannel(this);
            cb.setMessage(reqContext.getRequest());
            cb.setAddress(reqContext.getAddress());
            cb.setCode(reqContext.getRetries());
            cb.setAttempts(reqContext.getAttempts());
            cb.setSource(reqContext.getLocalAddress());
            cb.setValues(reqContext.copyValues());
            cb.setError(errorObject);
            cb.setSuccess(wasInDataIndication);
            reqContext.getTimeoutHandler().invoke(cb);
        }
    }
    /**
     * A null from validateResponse means the reply is accepted. It is then passed to the context's
     * error handler as an ExtendedResult, with the responder's address as source and the
     * indication flag as success. Any validation error instead goes through notifyRequestFailed
     * with the flag false.
     */
    private void handleResponse(RequestContext reqContext, Message msg, InetEndpoint address, boolean wasInDataIndication) {
        Exception errObj = validateResponse(reqContext, msg, address);
        if (errObj == null) {
            removePendingRequest(reqContext.getRequest());
            if (reqContext.getErrorHandler() != null) {
                ExtendedResult cb = new ExtendedResult();
                cb.setChannel(this);
                cb.setMessage(reqContext.getRequest());
                cb.setAddress(reqContext.getAddress());
                cb.setCode(reqContext.getRetries());
                cb.setWindow(reqContext.getAttempts());
                cb.setDestination(reqContext.getLocalAddress());
                cb.setValues(reqContext.copyValues());
                cb.setResponse(msg);
                cb.setSuccess(wasInDataIndication);
                cb.setSource(address);
                reqContext.getErrorHandler().invoke(cb);
            }
        } else {
            notifyRequestFailed(reqContext, errObj, false);
        }
    }
    /**
     * Invokes the response context's success handler with an IndicationEvent. sendResponse and
     * both send callbacks call it last on every path, failures included.
     */
    private void notifyResponseSent(ResponseContext responseContext) {
        if (responseContext.getSuccessHandler() != null) {
            IndicationEvent eventCb = new IndicationEvent();
            eventCb.setMessage(responseContext.getMessage());
            eventCb.setAddress(responseContext.getAddress());
            eventCb.setSource(responseContext.getSource());
            eventCb.setValues(responseContext.copyValues());
            responseContext.getSuccessHandler().invoke(eventCb);
        }
    }
    /**
     * Passes the error to the response context's failure handler, if any; every caller follows it
     * with notifyResponseSent.
     */
    private void notifyResponseFailed(ResponseContext responseContext, Exception errorObject) {
        if (responseContext.getFailureHandler() != null) {
            ErrorEvent eventCb = new ErrorEvent();
            eventCb.setMessage(responseContext.getMessage());
            eventCb.setAddress(responseContext.getAddress());
            eventCb.setSource(responseContext.getSource());
            eventCb.setValues(responseContext.copyValues());
            eventCb.setError(errorObject);
            responseContext.getFailureHandler().invoke(eventCb);
        }
    }
    /**
     * Invokes the response context's timeout handler with a TimeoutEvent. Only onResponseSent
     * calls it, so it fires only after a completed send.
     */
    private void notifyResponseCompleted(ResponseContext responseContext) {
        if (responseContext.getTimeoutHandler() != null) {
            TimeoutEvent eventCb = new TimeoutEvent();
            eventCb.setMessage(responseContext.getMessage());
            eventCb.setAddress(responseContext.getAddress());
            eventCb.setSource(responseContext.getSource());
            eventCb.setValues(responseContext.copyValues());
            responseContext.getTimeoutHandler().invoke(eventCb);
        }
    }
    /**
     * Sends directly on the endpoint without a SendTask and reports the outcome by return value.
     * It returns the wrapped buffer's length on success, or -1 when the channel is closed or any
     * exception occurs; an exception also closes the endpoint. Null arguments throw instead.
     * localAddress is passed as wrapMessage's addressIn, so when it is set the bytes are wrapped
     * with address as the peer. For example, a 20-byte buffer with localAddress null is sent
     * unchanged and 20 is returned.
     */
    public int sendBytes(byte[] buffer, InetEndpoint address, InetEndpoint localAddress) {
        if (buffer == null) {
            throw error("buffer cannot be null.");
        }
        if (address == null) {
            throw error("address cannot be null.");
        }
        if (isClosed()) {
            return -1;
        }
        try {
            DecodeCallback bufferOut = new DecodeCallback(buffer);
            DecodeCallback addrOut = new DecodeCallback(address);
            wrapMessage(buffer, address, localAddress, bufferOut, addrOut);
            byte[] wrappedBuffer = (byte[])bufferOut.getValue();
            InetEndpoint wrappedAddress = (InetEndpoint)addrOut.getValue();
            if(getStreamSocket() != null) {
                getStreamSocket().send(wrappedBuffer);
            } else {
                getDatagramSocket().send(wrappedBuffer);
            }
            // The endpoint send takes only the bytes; the wrapped target reaches just this
            // dispatch. An exception thrown by the dispatch also lands in the catch below, which
            // closes the endpoint.
            getSentMessageHandler().dispatch(wrappedBuffer, wrappedAddress, localAddress);
            return ByteArrays.length(wrappedBuffer);
        } catch (Exception e) {
            if (Log.isEnabled()) Log.log("Could not send on socket.", e);
            if(getStreamSocket() != null) {
                getStreamSocket().close();
            } else {
                getDatagramSocket().close();
            }
            return -1;
        }
    }
    /**
     * Starts an asynchronous request. After the pre-send veto, the context is registered as
     * pending and an encoded SendTask is handed to the endpoint. The outcome arrives later in
     * onRequestSent or onRequestSendFailed, and a reply arrives in handleReceivedMessage.
     * Immediate failures, including a closed channel, run notifyRequestFailed and then
     * runSendSuccessCallback, the same pair the asynchronous failure path uses.
     */
    public void sendRequest(RequestContext reqContext) {
        if (reqContext == null) {
            throw error("sendRequestArgs cannot be null.");
        }
        boolean hasMoreTiers = runPreSendFilter(reqContext);
        if (!hasMoreTiers) return;
        byte[] buffer;
        try {
            if (isClosed()) {
                Exception origError = new Exception("Socket closed.");
                notifyRequestFailed(reqContext, new Exception(Messages.format("Could not send request. {0}", origError.getMessage()), origError), false);
                runSendSuccessCallback(reqContext);
                return;
            }
            // The context is registered before encoding and sending, so a reply that arrives
            // before the send callback still finds it. If encoding or sending throws,
            // notifyRequestFailed in the catch removes the entry again.
            String tranId = Base64.encode(reqContext.getRequest().getTransactionIdBytes());
            synchronized (pendingLock) {
                MapUtil.asMap(pendingRequests).put(tranId, reqContext);
            }
            buffer = reqContext.getRequest().encode();
            InetEndpoint address = reqContext.getAddress();
            DecodeCallback bufferOut = new DecodeCallback(buffer);
            DecodeCallback addrOut = new DecodeCallback(address);
            wrapMessage(buffer, address, reqContext.getLocalAddress(), bufferOut, addrOut);
            buffer = (byte[])bufferOut.getValue();
            address = (InetEndpoint)addrOut.getValue();
            // The SendTask carries the context, which the completion handlers read back from the
            // event; the stream and datagram handler classes forward to the same channel methods.
            if (getStreamSocket() != null) {
                SendTask task
                        = new SendTask(buffer, reqContext);
                task.setSuccessHandler(new RequestSentStreamHandler(this, this));
                task.setFailureHandler(new RequestFailedStreamHandler(this, this));
                getStreamSocket().send(task);
            } else {
                SendTask task
                        = new SendTask(buffer, reqContext);
                task.setSuccessHandler(new RequestSentDatagramHandler(this, this));
                task.setFailureHandler(new RequestFailedDatagramHandler(this, this));
                getDatagramSocket().send(task);
            }
        } catch (Exception ex) {
            notifyRequestFailed(reqContext, new Exception(Messages.format("Could not send request. {0}", ex.getMessage()), ex), false);
            runSendSuccessCallback(reqContext);
        }
    }
    /**
     * The endpoint's error is replaced by a plain "Socket closed." error when the channel has
     * closed by the time the failure is reported. Either way it is wrapped before
     * notifyRequestFailed and runSendSuccessCallback run, in that order.
     */
    void onRequestSendFailed(SendFailedEvent evt) {
        RequestContext ctx = (RequestContext)evt.getContext();
        Exception errorObject = evt.getError();
        if (isClosed()) {
            errorObject = new Exception("Socket closed.");
        }
        notifyRequestFailed(ctx, new Exception(Messages.format("Could not send request. {0}", errorObject.getMessage()), errorObject), false);
        runSendSuccessCallback(ctx);
    }
    /**
     * Only the channel-wide request-sent handler runs here; the request stays pending until a
     * reply or a failure removes it.
     */
    void onRequestSent(SendCompletedEvent evt) {
        RequestContext ctx = (RequestContext)evt.getContext();
        getRequestSentHandler().invoke(ctx);
    }
    /**
     * Follows the same steps as sendRequest but has no pre-send veto and adds no pending entry.
     * The context's source address decides whether the message is wrapped.
     */
    public void sendResponse(ResponseContext responseContext) {
        if (responseContext == null) {
            throw error("sendResponseArgs cannot be null.");
        }
        try {
            if (isClosed()) {
                Exception origError = new Exception("Socket closed.");
                notifyResponseFailed(responseContext, new Exception(Messages.format("Could not send response. {0}", origError.getMessage()), origError));
                notifyResponseSent(responseContext);
                return;
            }
            byte[] buffer = responseContext.getMessage().encode();
            InetEndpoint address = responseContext.getAddress();
            DecodeCallback bufferOut = new DecodeCallback(buffer);
            DecodeCallback addrOut = new DecodeCallback(address);
            wrapMessage(buffer, address, responseContext.getSource(), bufferOut, addrOut);
            buffer = (byte[])bufferOut.getValue();
            address = (InetEndpoint)addrOut.getValue();
            if (getStreamSocket() != null) {
                SendTask task
                        = new SendTask(buffer, responseContext);
                task.setSuccessHandler(new ResponseSentStreamHandler(this, this));
                task.setFailureHandler(new ResponseFailedStreamHandler(this, this));
                getStreamSocket().send(task);
            } else {
                SendTask task
                        = new SendTask(buffer, responseContext);
                task.setSuccessHandler(new ResponseSentDatagramHandler(this, this));
                task.setFailureHandler(new ResponseFailedDatagramHandler(this, this));
                getDatagramSocket().send(task);
            }
        } catch (Exception ex) {
            notifyResponseFailed(responseContext, new Exception(Messages.format("Could not send response. {0}", ex.getMessage()), ex));
            notifyResponseSent(responseContext);
        }
    }
    /**
     * Uses the same closed-channel substitution as onRequestSendFailed; the failure handler runs
     * first, then notifyResponseSent.
     */
    void onResponseSendFailed(SendFailedEvent evt) {
        ResponseContext ctx = (ResponseContext)evt.getContext();
        Exception errorObject = evt.getError();
        if (isClosed()) {
            errorObject = new Exception("Socket closed.");
        }
        notifyResponseFailed(ctx, new Exception(Messages.format("Could not end sending response. {0}", errorObject.getMessage()), errorObject));
        notifyResponseSent(ctx);
    }
    /**
     * On success, three handlers run in this order: the channel-wide response-sent handler, the
     * context's timeout handler, then its success handler.
     */
    void onResponseSent(SendCompletedEvent evt) {
        ResponseContext ctx = (ResponseContext)evt.getContext();
        getResponseSentHandler().invoke(ctx);
        notifyResponseCompleted(ctx);
        notifyResponseSent(ctx);
    }
    public boolean isClosed() {
        // True when either socket that is present reports closed; the started flag set by start()
        // is not consulted.
        return (getStreamSocket() != null && getStreamSocket().isClosed()) || (getDatagramSocket() != null && getDatagramSocket().isClosed());
    }
    CompositeHandler getUnmatchedMessageHandler() {
        return unmatchedMessageHandler;
    }
    void setUnmatchedMessageHandler(CompositeHandler value) {
        unmatchedMessageHandler = value;
    }
    CompositeHandler getSentMessageHandler() {
        return sentMessageHandler;
    }
    void setSentMessageHandler(CompositeHandler value) {
        sentMessageHandler = value;
    }
    Callback2 getRequestSentHandler() {
        return requestSentHandler;
    }
    void setRequestSentHandler(Callback2 value) {
        requestSentHandler = value;
    }
    Callback2 getResponseSentHandler() {
        return responseSentHandler;
    }
    void setResponseSentHandler(Callback2 value) {
        responseSentHandler = value;
    }
    CompositeHandler getUnexpectedRequestHandler() {
        return unexpectedRequestHandler;
    }
    void setUnexpectedRequestHandler(CompositeHandler value) {
        unexpectedRequestHandler = value;
    }
    CompositeHandler getResponseHandler() {
        return responseHandler;
    }
    void setResponseHandler(CompositeHandler value) {
        responseHandler = value;
    }
    ChannelOptions getOptions() {
        return _options;
    }
    private void setOptions(ChannelOptions value) {
        _options = value;
    }
    public StreamEndpoint getStreamSocket() {
        return streamSocket;
    }
    private void setStreamSocket(StreamEndpoint value) {
        streamSocket = value;
    }
    public DatagramEndpoint getDatagramSocket() {
        return datagramSocket;
    }
    private void setDatagramSocket(DatagramEndpoint value) {
        datagramSocket = value;
    }
    private MessageReceiver receiver;
    private ChannelOptions _options;
    /**
     * These are the callbacks given to the receiver. Each one forwards to a channel method and
     * discards any exception that method throws.
     */
    private Callback2 messageHandler;
    private Callback2 receiveHandler;
    private Callback2 connectionHandler;

    /**
     * Only the first call does anything; the flag is set under startLock and startReceiving runs
     * outside it. The flag stays set even if the channel was already closed and no receiver was
     * attached, so calling start again does not retry.
     */
    public void start() {
        synchronized (startLock) {
            if (started) {
                return;
            }
            started = true;
        }
        startReceiving();
    }
    /**
     * Returns null when the reply is acceptable, otherwise an exception describing why not. A
     * BindingRequest answered by anything but a BindingResponse fails at once, skipping the other
     * checks. Otherwise the transaction IDs are compared byte by byte over the request ID's
     * length, returning on the first difference. An ErrorResponse then becomes the exception
     * ErrorMapper gives for its code. If the mapper returns null, it becomes an ErrorCodeException
     * carrying the code; if the message has no error attribute, it becomes a
     * MissingErrorCodeException.
     */
    private Exception validateResponse(RequestContext reqContext, Message msg, InetEndpoint address) {
        Exception errObj = null;
        if (reqContext.getRequest() instanceof BindingRequest && !(msg instanceof BindingResponse)) {
            errObj = new InvalidResponseException("Response type is invalid.");
        } else {
            for (int i = 0;i < ByteArrays.length(reqContext.getRequest().getTransactionIdBytes());i++) {
                if (reqContext.getRequest().getTransactionIdBytes()[i] != msg.getTransactionIdBytes()[i]) {
                    return new AttributeException("Response transaction ID does not match request transaction ID.");
                }
            }
            if (Asn1Cast.equalsNullSafe(msg.getMessageType(), MessageType.ErrorResponse)) {
                ErrorAttribute errorCode = msg.getRealmAttribute();
                if (errorCode != null) {
                    ErrorMapper errSpecObj = ErrorMapper.fromCode(errorCode.getCode(), msg);
                    errObj = (errSpecObj != null) ? errSpecObj : new ErrorCodeException(Messages.format("Server responded with an unknown error code ({0}).", IntegerFormatter.format(errorCode.getCode())), errorCode.getCode());
                } else {
                    errObj = new MissingErrorCodeException("Error response received, but no error code was supplied.");
                }
            }
        }
        return errObj;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException error(String message) throws T {
        // The cast to T is unchecked and erased, so the plain Exception leaves unchanged at run
        // time. The RuntimeException return type is never produced; it only lets callers write
        // "throw error(...)" so the compiler treats that path as ending.
        throw (T) new Exception(message);
    }
}
