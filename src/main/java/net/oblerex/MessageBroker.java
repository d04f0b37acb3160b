/*
 * Sends and receives transaction-keyed messages over whichever of a SocketHandle or VirtualSocket
 * is non-null, and matches responses to pending requests. send(RequestContext) files a request in
 * pendingRequests under its Base64 transaction ID. runLoop, on a TaskRunner thread, sends and
 * resends each filed request with backoff, and onReceived removes it when a message with that ID
 * arrives, then validates the message and fires the request's callbacks. sendResponse sends a
 * response once, with no retries. start launches the retransmit loop and a receive thread, and
 * stop ends the loop by clearing running and signalling timer, the monitor the loop sleeps on.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.Base64;
import codec.binary.Bounds;
import codec.binary.Callback2;
import codec.binary.AckEvent;
import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;
import codec.binary.CompositeHandler;
import codec.binary.ConnectionClosedEvent;
import codec.binary.DateUtil;
import codec.binary.DecodeCallback;
import codec.binary.FrameReceivedEvent;
import codec.binary.IncomingFrame;
import codec.binary.IntegerFormatter;
import codec.binary.Lock;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.MessageSender;
import codec.binary.Messages;
import codec.binary.OutgoingMessage;
import codec.binary.SendDoneEvent2;
import codec.binary.SendFailedEvent2;
import codec.binary.SocketHandle;
import codec.binary.TaskRunner;
import codec.binary.TimeSpan;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

class MessageBroker extends IndexedBase
{
	/**
	 * runLoop reads this on each pass without a lock. start and stop change it only while holding
	 * timer, so the change and the wake-up signal happen together.
	 */
	private volatile boolean running;

	/**
	 * Maps a Base64 transaction ID to the RequestContext still waiting for a response, and every
	 * access is under pendingLock. A path that reports on an entry first removes it or checks that
	 * it removed it, so a request is completed or failed by whichever path wins that removal.
	 */
	private HashMap pendingRequests;

	private Object pendingLock;

	private IncomingFrame pipeline;

	/**
	 * Set by the first call to receive and never cleared in this class, so any later call returns
	 * without starting a second drain.
	 */
	private boolean receiving;

	private Object receiveLock;

	/**
	 * The close, ack and received handlers are built in the constructor and attached to pipeline
	 * the first time receiveOne runs.
	 */
	private Callback2 closeHandler;

	private Callback2 ackHandler;

	private Callback2 receivedHandler;

	private MessageSender socketSendHandler;

	private CompositeHandler messageSink;

	private Callback2 requestResponseHandler;

	private Callback2 failureHandler;

	private MessageSender requestSendHandler;

	private MessageSender responseSendHandler;

	private ChannelOptions codec;

	/**
	 * Base delay for retransmit backoff: after the nth send a request waits 100 * 2^min(n,16) ms,
	 * so 200 ms after the first send and at most 6,553,600 ms.
	 */
	private static int backoffBaseMillis = 100;

	private SocketHandle socketTransport;

	/**
	 * Serves as both the monitor and the wait/signal object for runLoop. start, stop and send hold
	 * it while signalling, and runLoop holds it across its waits. runLoop takes timer before
	 * pendingLock, and send releases pendingLock before taking timer, so the two locks are never
	 * taken in opposite orders.
	 */
	private Lock timer;

	private VirtualSocket streamTransport;

	/**
	 * Pulls frames until the transport closes or receiveOne reports nothing received. Once the
	 * transport is closed, it drops every pending request without invoking any of its callbacks.
	 */
	private void drainAndClear()
	{
		while(!isClosed())
		{
			if(!receiveOne())
			{
				break;
			}
		}
		if(isClosed())
		{
			synchronized(pendingLock)
			{
				pendingRequests.clear();
			}
		}

	}

	private long currentMillis()
	{
		// Milliseconds since the Unix epoch, computed as the tick difference between now and
		// 1970-01-01 and converted through TimeSpan. All request deadlines use this clock.
		Date epoch = DateUtil.makeDate(1970, 1, 1, 0, 0, 0);
		return (long)(new TimeSpan(DateUtil.toTicks(DateUtil.currentDate()) - DateUtil.toTicks(epoch)).getTotalMilliseconds());
	}

	public boolean isClosed()
	{
		// True when either transport is present and reports itself closed. A broker whose
		// transports are both null never counts as closed.
		return (getSocketTransport() != null && getSocketTransport().isClosed()) || (getStreamTransport() != null && getStreamTransport().isClosed());
	}

	MessageSender getSocketSendHandler()
	{
		return socketSendHandler;
	}

	CompositeHandler getMessageSink()
	{
		return messageSink;
	}

	Callback2 getRequestResponseHandler()
	{
		return requestResponseHandler;
	}

	Callback2 getFailureHandler()
	{
		return failureHandler;
	}

	MessageSender getRequestSendHandler()
	{
		return requestSendHandler;
	}

	MessageSender getResponseSendHandler()
	{
		return responseSendHandler;
	}

	ChannelOptions getCodec()
	{
		return codec;
	}

	public SocketHandle getSocketTransport()
	{
		return socketTransport;
	}

	public VirtualSocket getStreamTransport()
	{
		return streamTransport;
	}

	/**
	 * Either transport may be null, but not both. The ChannelOptions is only stored. Each handler
	 * gets this broker both as owner and as broker.
	 */
	public MessageBroker(SocketHandle socket, VirtualSocket stream, ChannelOptions auth)
	{
		this.receiving = false;
		this.receiveLock = new Object();
		this.pipeline = null;
		this.pendingRequests = new HashMap();
		this.pendingLock = new Object();
		this.timer = new Lock();
		try
		{
			// Checked exceptions raised here leave through rethrow unchanged, so callers see the
			// same Exception instance, undeclared.
			if(socket == null && stream == null)
			{
				throw new Exception("socket cannot be null.");
			}
			setCodec(auth);
			setSocketTransport(socket);
			setStreamTransport(stream);
			this.receivedHandler = new ReceivedHandler(this, this);
			this.ackHandler = new AckHandler(this, this);
			this.closeHandler = new CloseHandler(this, this);
		}
		catch(final Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	private boolean receiveOne()
	{
		try
		{
			// The pipeline is created lazily on the first call and then reused, so handlers are
			// wired into it only once.
			if(this.pipeline == null)
			{
				IncomingFrame pipeline = new IncomingFrame(null);
				pipeline.setOnFrame(this.receivedHandler);
				pipeline.setOnAck(this.ackHandler);
				pipeline.setOnClose(this.closeHandler);
				this.pipeline = pipeline;
			}
			FrameReceivedEvent emptyFrame = null;
			AckEvent emptyAck = null;
			ConnectionClosedEvent emptyClose = null;
			if(getSocketTransport() != null)
			{
				DecodeCallback frameHolder = new DecodeCallback(emptyFrame);
				DecodeCallback ackHolder = new DecodeCallback(emptyAck);
				DecodeCallback closeHolder = new DecodeCallback(emptyClose);
				// The socket receive is synchronous and reports through the three holders. Its
				// return value tells whether anything arrived.
				boolean received = getSocketTransport().receive(this.pipeline, frameHolder, ackHolder, closeHolder);
				FrameReceivedEvent t = (FrameReceivedEvent)frameHolder.getValue();
				AckEvent s = (AckEvent)ackHolder.getValue();
				ConnectionClosedEvent r = (ConnectionClosedEvent)closeHolder.getValue();
				if(!received)
				{
					return false;
				}
				// A received frame goes to the frame handler. Otherwise the result is treated as
				// an ack, and the close holder is read but not dispatched here.
				if(t != null)
				{
					this.receivedHandler.invoke(t);
				}
				else
				{
					this.ackHandler.invoke(s);
				}
				return true;
			}
			else
			{
				// The stream path only starts an asynchronous receive and returns false, so
				// drainAndClear stops looping after one call and delivery goes through the
				// pipeline's handlers.
				getStreamTransport().beginReceive(this.pipeline);
				return false;
			}
		}
		catch(final Exception ex)
		{
			if(Log.isEnabled())
			{
				Log.error(Messages.format("Could not receive on socket. {0}", ex.getMessage()));
			}
			// Any receive error logs and then closes the active transport, after which isClosed is
			// true and drainAndClear clears the pending requests.
			if(getSocketTransport() != null)
			{
				getSocketTransport().close();
			}
			else
			{
				getStreamTransport().close();
			}
			return false;
		}
	}

	private void onConnectionClosed(ConnectionClosedEvent event)
	{
		// Running the drain again on close empties pendingRequests, because isClosed is true by
		// then.
		drainAndClear();
	}

	private void onAck(AckEvent event)
	{
	}

	/**
	 * Routes one inbound frame. An unparseable buffer goes raw to socketSendHandler. A message
	 * whose transaction ID matches a pending request completes that request. An unmatched Request
	 * goes to requestSendHandler, and every other unmatched message is dropped.
	 */
	private void onReceived(FrameReceivedEvent event)
	{
		boolean wrapped = false;

		byte[] buffer = event.getData();
		InetEndpoint source = new InetEndpoint(event.getHost(), event.getPort());
		DecodeCallback bufferHolder = new DecodeCallback(buffer);
		DecodeCallback sourceHolder = new DecodeCallback(source);
		BooleanHolder wrappedHolder = new BooleanHolder(wrapped);
		Message message = unwrapMessage(buffer, source, bufferHolder, sourceHolder, wrappedHolder);
		buffer = (byte[])bufferHolder.getValue();
		source = (InetEndpoint)sourceHolder.getValue();
		wrapped = wrappedHolder.getValue();
		// A null message means even the outer parse failed. The raw bytes, the source, the wrapped
		// flag and the socket index are forwarded unchanged.
		if(message == null)
		{
			getSocketSendHandler().dispatch(buffer, source, Boolean.valueOf(wrapped), Integer.valueOf(event.getSocketIndex()));
			return;
		}
		// The key is built the same way as in send and runLoop, as Base64 of the transaction ID
		// bytes, so equal IDs find the same entry.
		String key = Base64.encode(message.getTransactionIdBytes());
		RequestContext args = null;
		// Lookup and removal happen together under the lock. If a retransmitted request draws two
		// responses, only the first finds the entry, and the second is handled as unmatched.
		synchronized(this.pendingLock)
		{
			RequestContext noArgs = null;
			DecodeCallback argsHolder = new DecodeCallback(noArgs);
			boolean containsKey = MapUtil.getInto(this.pendingRequests, key, argsHolder);
			args = (RequestContext)argsHolder.getValue();
			if(!containsKey)
			{
				args = null;
			}
			else
			{
				MapUtil.remove(this.pendingRequests, key);
			}
		}
		if(args == null)
		{
			if(Asn1Cast.equalsNullSafe(message.getMessageType(), MessageType.Request))
			{
				getRequestSendHandler().dispatch(message, source, Boolean.valueOf(wrapped), Integer.valueOf(event.getSocketIndex()));
			}
		}
		else
		{
			// A matched Request or Indication is not forwarded to responseSendHandler, but it
			// still completes the pending request below.
			if(!Asn1Cast.equalsNullSafe(message.getMessageType(), MessageType.Request) && !Asn1Cast.equalsNullSafe(message.getMessageType(), MessageType.Indication))
			{
				getResponseSendHandler().dispatch(message, source, Boolean.valueOf(wrapped), Integer.valueOf(event.getSocketIndex()));
			}
			// completeRequest validates the message and reports success or failure. onRequestSent
			// then follows as the final notification for the request.
			completeRequest(args, message, source, wrapped, event.getSocketIndex());
			onRequestSent(args);
		}
	}

	// A wrapped message carries the original message and its sender inside.
	private Message unwrapMessage(byte[] inBuff, InetEndpoint inAddr, DecodeCallback bufferHolder, DecodeCallback addressHolder, BooleanHolder wrappedHolder)
	{
		// Holders receive the inner payload and peer address only when the outer parse gives a
		// DataIndication2.
		Message message = null;
		try
		{
			message = Message.parse(inBuff);
			if(message instanceof DataIndication2)
			{
				ByteBlob body = message.getXorMappedAddressAttribute();
				XorPeerAddressAttribute info = message.getXorPeerAddressAttribute();
				bufferHolder.setValue(body.getData());
				addressHolder.setValue(new InetEndpoint(info.getAddress(), info.getPort()));
				wrappedHolder.setValue(true);
				// If the inner parse throws, control falls through to the reset below. The caller
				// then gets the outer message with the original buffer and source, and wrapped set
				// to false.
				return Message.parse((byte[])bufferHolder.getValue());
			}
		}
		catch(final Exception ex)
		{
		}
		bufferHolder.setValue(inBuff);
		addressHolder.setValue(inAddr);
		wrappedHolder.setValue(false);
		return message;
	}

	// With a remote address, the buffer is wrapped and sent to that address instead.
	private void wrapMessage(byte[] inBuff, InetEndpoint localAddr, InetEndpoint remoteAddr, DecodeCallback bufferHolder, DecodeCallback addressHolder)
	{
		if(remoteAddr != null)
		{
			ChannelDataRequest builder = new ChannelDataRequest();
			// The peer address attribute carries the second argument, which is the real
			// destination, and is built with the new request's own transaction ID. The original
			// bytes travel as a ByteBlob attribute.
			builder.addAttribute(new XorPeerAddressAttribute(localAddr.getHost(), localAddr.getPort(), builder.getTransactionIdBytes()));
			builder.addAttribute(new ByteBlob(inBuff));
			bufferHolder.setValue(builder.encode());
			addressHolder.setValue(remoteAddr);
		}
		else
		{
			bufferHolder.setValue(inBuff);
			addressHolder.setValue(localAddr);
		}
	}

	/**
	 * Gives the request's success handler a chance to veto sending. The handler gets a
	 * ResponseResult with success false, and if it sets success to true, this returns false. With
	 * no handler, sending is always allowed.
	 */
	private boolean allowSend(RequestContext args)
	{
		if(args.getSuccessHandler() != null)
		{
			ResponseResult filterArgs = new ResponseResult();
			filterArgs.setChannel(this);
			filterArgs.setMessage(args.getRequest());
			filterArgs.setAddress(args.getAddress());
			filterArgs.setCode(args.getRetries());
			filterArgs.setSource(args.getLocalAddress());
			filterArgs.setValues(args.copyValues());
			filterArgs.setSuccess(false);
			ResponseResult argsCopy = filterArgs;
			args.getSuccessHandler().invoke(argsCopy);
			return !argsCopy.getSuccess();
		}
		return true;
	}

	/**
	 * The final notification for a request, invoked after every completion or failure path. The
	 * request's failure handler receives a ChannelResult holding the request, address, retry count
	 * and attempts.
	 */
	private void onRequestSent(RequestContext args)
	{
		if(args.getFailureHandler() != null)
		{
			ChannelResult sentArgs = new ChannelResult();
			sentArgs.setChannel(this);
			sentArgs.setMessage(args.getRequest());
			sentArgs.setAddress(args.getAddress());
			sentArgs.setCode(args.getRetries());
			sentArgs.setAttempts(args.getAttempts());
			sentArgs.setSource(args.getLocalAddress());
			sentArgs.setValues(args.copyValues());
			args.getFailureHandler().invoke(sentArgs);
		}
	}

	/**
	 * Reports a failed request to its timeout handler as a FailedResult that carries the error,
	 * with success false. Callers follow it with onRequestSent.
	 */
	private void failRequest(RequestContext args, Exception error)
	{
		if(args.getTimeoutHandler() != null)
		{
			FailedResult failArgs = null;
			failArgs = new FailedResult();
			failArgs.setChannel(this);
			failArgs.setMessage(args.getRequest());
			failArgs.setAddress(args.getAddress());
			failArgs.setCode(args.getRetries());
			failArgs.setAttempts(args.getAttempts());
			failArgs.setSource(args.getLocalAddress());
			failArgs.setValues(args.copyValues());
			failArgs.setError(error);
			failArgs.setSuccess(false);
			args.getTimeoutHandler().invoke(failArgs);
		}
	}

	/**
	 * A valid response goes to the request's error handler as an ExtendedResult. That result holds
	 * the response, its source, the wrapped flag (in success) and the socket index (in attempts).
	 * An invalid response goes to failRequest instead.
	 */
	private void completeRequest(RequestContext args, Message message, InetEndpoint source, boolean isWrapped, int ep)
	{
		Exception errorEx = null;
		errorEx = validateResponse(args, message, source);
		if(errorEx == null)
		{
			if(args.getErrorHandler() != null)
			{
				ExtendedResult responseArgs = new ExtendedResult();
				responseArgs.setChannel(this);
				responseArgs.setMessage(args.getRequest());
				responseArgs.setAddress(args.getAddress());
				responseArgs.setCode(args.getRetries());
				responseArgs.setWindow(args.getAttempts());
				responseArgs.setDestination(args.getLocalAddress());
				responseArgs.setValues(args.copyValues());
				responseArgs.setResponse(message);
				responseArgs.setSource(source);
				responseArgs.setSuccess(isWrapped);
				responseArgs.setAttempts(ep);
				args.getErrorHandler().invoke(responseArgs);
			}
		}
		else
		{
			failRequest(args, errorEx);
		}
	}

	/**
	 * Last notification for a response send. The response's success handler receives an
	 * IndicationEvent, and it is called on both the done and the failed paths.
	 */
	private void onResponseSent(ResponseContext args)
	{
		if(args.getSuccessHandler() != null)
		{
			IndicationEvent sentArgs = new IndicationEvent();
			sentArgs.setMessage(args.getMessage());
			sentArgs.setAddress(args.getAddress());
			sentArgs.setSource(args.getSource());
			sentArgs.setValues(args.copyValues());
			args.getSuccessHandler().invoke(sentArgs);
		}
	}

	/**
	 * Reports a failed response send to the response's failure handler, with the error attached.
	 */
	private void failResponse(ResponseContext args, Exception error)
	{
		if(args.getFailureHandler() != null)
		{
			ErrorEvent failArgs = null;
			failArgs = new ErrorEvent();
			failArgs.setMessage(args.getMessage());
			failArgs.setAddress(args.getAddress());
			failArgs.setSource(args.getSource());
			failArgs.setValues(args.copyValues());
			failArgs.setError(error);
			args.getFailureHandler().invoke(failArgs);
		}
	}

	/**
	 * Reports a completed response send to the response's timeout handler as a TimeoutEvent.
	 */
	private void onResponseDone(ResponseContext args)
	{
		if(args.getTimeoutHandler() != null)
		{
			TimeoutEvent doneArgs = null;
			doneArgs = new TimeoutEvent();
			doneArgs.setMessage(args.getMessage());
			doneArgs.setAddress(args.getAddress());
			doneArgs.setSource(args.getSource());
			doneArgs.setValues(args.copyValues());
			args.getTimeoutHandler().invoke(doneArgs);
		}
	}

	/**
	 * Synchronous raw send. It returns the transport's count, or -1 if the transport is already
	 * closed or the send throws. Null buffer or address throws an undeclared Exception.
	 */
	public int send(byte[] buffer, InetEndpoint address, InetEndpoint localAddress)
	{
		try
		{
			if(buffer == null)
			{
				throw new Exception("buffer cannot be null.");
			}
			if(address == null)
			{
				throw new Exception("address cannot be null.");
			}
			if(isClosed())
			{
				return -1;
			}
			try
			{
				int sent;
				DecodeCallback bufferHolder = new DecodeCallback(buffer);
				DecodeCallback addressHolder = new DecodeCallback(address);
				// With a non-null localAddress, the buffer is wrapped with address as the peer and
				// sent to localAddress instead.
				wrapMessage(buffer, address, localAddress, bufferHolder, addressHolder);
				byte[] buffer2 = (byte[])bufferHolder.getValue();
				InetEndpoint address2 = (InetEndpoint)addressHolder.getValue();
				if(getSocketTransport() != null)
				{
					sent = getSocketTransport().send(address2.getHost(), address2.getPort(), buffer2);
				}
				else
				{
					sent = getStreamTransport().send(buffer2, address2.getHost(), address2.getPort());
				}
				// The message sink sees the bytes and address actually sent, which after wrapping
				// differ from the arguments.
				getMessageSink().dispatch(buffer2, address2, localAddress);
				return sent;
			}
			catch(final Exception ex)
			{
				if(Log.isEnabled())
				{
					Log.error("Could not send on socket.", ex);
				}
				// A send error closes the active transport, so every later send returns -1 at
				// once.
				if(getSocketTransport() != null)
				{
					getSocketTransport().close();
				}
				else
				{
					getStreamTransport().close();
				}
				return -1;
			}
		}
		catch(final Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	 * Files a request for runLoop to send, without sending it here. While stopped, the request
	 * fails at once with "Message broker has stopped." and gets its final notification.
	 */
	public void send(RequestContext args)
	{
		try
		{
			if(args == null)
			{
				throw new Exception("sendRequestArgs cannot be null.");
			}
			if(!this.running)
			{
				failRequest(args, new Exception("Message broker has stopped."));
				onRequestSent(args);
			}
			else
			{
				String key = Base64.encode(args.getRequest().getTransactionIdBytes());
				// Setting the deadline to now makes the request due, so runLoop sends it on its
				// next pass.
				args.setTimeoutMillis(this.currentMillis());
				synchronized(this.pendingLock)
				{
					// A request with the same transaction ID as a pending one replaces it in the
					// map.
					MapUtil.asMap(this.pendingRequests).put(key, args);
				}
				// Wakes runLoop if it is waiting with nothing pending or on a later deadline.
				synchronized(this.timer)
				{
					this.timer.signal();
				}
			}
		}
		catch(final Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	private void onRequestSendFailed(SendFailedEvent2 event)
	{
		RequestContext args = (RequestContext) (RequestContext) event.getState();
		Exception reason = event.getException();
		// A closed transport replaces the reported reason, so the failure reads "Socket closed."
		if(isClosed())
		{
			reason = new Exception("Socket closed.");
		}
		String key = Base64.encode(args.getRequest().getTransactionIdBytes());
		boolean removed = false;
		synchronized(this.pendingLock)
		{
			removed = MapUtil.remove(this.pendingRequests, key);
		}
		// Failing only when this call removed the entry keeps a request that was already answered
		// or timed out from being reported twice.
		if(removed)
		{
			failRequest(args, new Exception(Messages.format("Could not send request. {0}", reason.getMessage()), reason));
			onRequestSent(args);
		}
	}

	/**
	 * A finished send only notifies requestResponseHandler. The request stays pending until a
	 * response, a timeout or a send failure removes it.
	 */
	private void onRequestCompleted(SendDoneEvent2 event)
	{
		RequestContext args = (RequestContext) (RequestContext) event.getState();
		getRequestResponseHandler().invoke(args);
	}

	/**
	 * Sends one response asynchronously, with no retries. Every failure, whether a closed
	 * transport, an encode error or a send error, goes to failResponse followed by onResponseSent.
	 */
	public void sendResponse(ResponseContext args)
	{
		try
		{
			if(args == null)
			{
				throw new Exception("sendResponseArgs cannot be null.");
			}
			try
			{
				if(isClosed())
				{
					Exception reason = new Exception("Socket closed.");
					failResponse(args, new Exception(Messages.format("Could not send response. {0}", reason.getMessage()), reason));
					onResponseSent(args);
				}
				else
				{
					byte[] buffer = args.getMessage().encode();
					InetEndpoint address = args.getAddress();
					DecodeCallback bufferHolder = new DecodeCallback(buffer);
					DecodeCallback addressHolder = new DecodeCallback(address);
					// The response's source serves as the wrap target: when it is non-null, the
					// message is wrapped and sent there with the response address as the peer.
					wrapMessage(buffer, address, args.getSource(), bufferHolder, addressHolder);
					byte[] buffer2 = (byte[])bufferHolder.getValue();
					InetEndpoint address2 = (InetEndpoint)addressHolder.getValue();
					if(getSocketTransport() != null)
					{
						OutgoingMessage outgoing = new OutgoingMessage(buffer2, address2.getHost(), address2.getPort(), args);
						outgoing.setOnSuccess(new ResponseSentHandler(this, this));
						outgoing.setOnFailure(new ResponseFailHandler(this, this));
						getSocketTransport().beginSend(outgoing);
					}
					else
					{
						OutgoingMessage outgoing = new OutgoingMessage(buffer2, address2.getHost(), address2.getPort(), args);
						outgoing.setOnSuccess(new ResponseCompleteHandler(this, this));
						outgoing.setOnFailure(new ResponseSendFailHandler(this, this));
						getStreamTransport().beginSend(outgoing);
					}
				}
			}
			catch(final Exception ex)
			{
				failResponse(args, new Exception(Messages.format("Could not send response. {0}", ex.getMessage()), ex));
				onResponseSent(args);
			}
		}
		catch(final Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	private void onResponseSendFailed(SendFailedEvent2 event)
	{
		ResponseContext args = (ResponseContext) (ResponseContext) event.getState();
		Exception reason = event.getException();
		if(isClosed())
		{
			reason = new Exception("Socket closed.");
		}
		failResponse(args, new Exception(Messages.format("Could not end sending response. {0}", reason.getMessage()), reason));
		onResponseSent(args);
	}

	/**
	 * On success, the response goes to failureHandler, and then the done and sent notifications
	 * follow in that order.
	 */
	private void onResponseSendDone(SendDoneEvent2 event)
	{
		ResponseContext args = (ResponseContext) (ResponseContext) event.getState();
		getFailureHandler().invoke(args);
		onResponseDone(args);
		onResponseSent(args);
	}

	void setSocketSendHandler(MessageSender handler)
	{
		this.socketSendHandler = handler;
	}

	void setMessageSink(CompositeHandler handler)
	{
		this.messageSink = handler;
	}

	void setRequestResponseHandler(Callback2 handler)
	{
		this.requestResponseHandler = handler;
	}

	void setFailureHandler(Callback2 handler)
	{
		this.failureHandler = handler;
	}

	void setRequestSendHandler(MessageSender handler)
	{
		this.requestSendHandler = handler;
	}

	void setResponseSendHandler(MessageSender handler)
	{
		this.responseSendHandler = handler;
	}

	private void setCodec(ChannelOptions handler)
	{
		this.codec = handler;
	}

	private void setSocketTransport(SocketHandle handler)
	{
		this.socketTransport = handler;
	}

	private void setStreamTransport(VirtualSocket handler)
	{
		this.streamTransport = handler;
	}

	/**
	 * Returns false if already running. The running flag is set under timer before any thread
	 * starts, so a second concurrent start cannot launch a second loop.
	 */
	public boolean start()
	{
		synchronized(this.timer)
		{
			if(this.running)
			{
				return false;
			}
			this.running = true;
		}
		// The TimerHandler calls back into runLoop, and the loop runs until stop clears running.
		TaskRunner runner = new TaskRunner(new TimerHandler(this, this));
		runner.setBackground(true);
		runner.start();
		// The receive loop drains the transport on its own thread beside the retransmits.
		Thread receiver = new Thread(new Runnable()
		{
			public void run()
			{
				receive();
			}
		});
		receiver.setDaemon(true);
		receiver.start();
		return true;
	}

	/**
	 * Blocks the calling thread while it drains the transport. Only the first call does the work,
	 * because of the receiving flag.
	 */
	public void receive()
	{
		synchronized(this.receiveLock)
		{
			if(this.receiving)
			{
				return;
			}
			this.receiving = true;
		}
		drainAndClear();
	}

	/**
	 * Returns false if not running. The signal wakes a waiting runLoop so it sees running as false
	 * and exits. Pending requests are left in the map.
	 */
	public boolean stop()
	{
		synchronized(this.timer)
		{
			if(!this.running)
			{
				return false;
			}
			this.running = false;
			this.timer.signal();
		}
		return true;
	}

	// Retransmits pending requests with exponential backoff and fails those out of attempts.
	private void runLoop(TaskRunner runner)
	{
		long now = 0;
		long nextCheck = -1;
		ArrayList retry = new ArrayList();
		ArrayList timedOut = new ArrayList();
		while(this.running)
		{
			runner.beginIteration();
			now = this.currentMillis();
			nextCheck = -1;
			retry.clear();
			timedOut.clear();
			synchronized(this.pendingLock)
			{
				String k = null;
				ArrayList list = new ArrayList();

				// The keys are copied first so entries can be removed from the map while
				// iterating.
				for(String key : (Set<String>)MapUtil.keys(this.pendingRequests))
				{
					list.add(key);
				}
				for(int i = 0; i < CollectionUtils.size(list); i++)
				{
					k = (String)CollectionUtils.asList(list).get(i);
					RequestContext args = (RequestContext)MapUtil.asMap(this.pendingRequests).get(k);
					// A request with attempts above 0 times out on the first pass where its retry
					// count exceeds attempts. This check does not wait for the deadline. With
					// attempts 2, the request is queued for sending at retry counts 1, 2 and 3,
					// and fails on the next pass after that.
					if(args.getRetries() > args.getAttempts() && args.getAttempts() > 0)
					{
						MapUtil.remove(this.pendingRequests, k);
						timedOut.add(args);
					}
					else if(args.getTimeoutMillis() <= now)
					{
						retry.add(args);
						// For example, a first due request goes from 0 to 1 retry and gets now +
						// 100 * 2^1 = now + 200 ms. The next due request goes to 2 and gets now +
						// 400 ms.
						args.setRetries(args.getRetries() + 1);
						int exp = 0;
						exp = Bounds.min(args.getRetries(), 16);
						args.setTimeoutMillis(now + MessageBroker.backoffBaseMillis * (int)Bounds.pow(2.0, exp));
						if(nextCheck == -1 || args.getTimeoutMillis() < nextCheck)
						{
							nextCheck = args.getTimeoutMillis();
						}
					}
					else if(nextCheck == -1 || args.getTimeoutMillis() < nextCheck)
					{
						// nextCheck ends as the earliest deadline among requests still pending, or
						// -1 when none remain.
						nextCheck = args.getTimeoutMillis();
					}
				}
			}
			// Callbacks and sends run after pendingLock is released, so a handler can call send
			// without deadlocking on it.
			for(RequestContext args : (ArrayList<RequestContext>)timedOut)
			{
				failRequest(args, new Exception("Request timed out."));
				onRequestSent(args);
			}
			for(RequestContext args : (ArrayList<RequestContext>)retry)
			{
				DecodeCallback errorHolder = new DecodeCallback(null);
				boolean sent = trySend(args, errorHolder);
				Exception error = (Exception)errorHolder.getValue();
				// The entry is removed only if it is still there, because a response or a send
				// failure may have taken it first.
				if(!sent)
				{
					String key = Base64.encode(args.getRequest().getTransactionIdBytes());
					boolean removed = false;
					synchronized(this.pendingLock)
					{
						removed = MapUtil.remove(this.pendingRequests, key);
					}
					if(removed)
					{
						failRequest(args, error);
						onRequestSent(args);
					}
				}
			}
			// With -1 nothing is pending, so the loop waits for a signal. running and the pending
			// requests are rechecked under the lock so a stop() or send() before this point is not
			// missed.
			if(nextCheck < 0)
			{
				synchronized(this.timer)
				{
					boolean empty;
					synchronized(this.pendingLock)
					{
						empty = this.pendingRequests.isEmpty();
					}
					if(this.running && empty)
					{
						this.timer.await();
					}
				}
			}
			else
			{
				// A deadline already passed gives a wait of zero, and the loop runs again at once.
				long period = nextCheck - now;
				if(period < 0)
				{
					period = 0;
				}
				synchronized(this.timer)
				{
					this.timer.await((int)period);
				}
			}
			runner.endIteration();
		}
	}

	/**
	 * Returns true when the request was handed to the transport or when allowSend vetoed it. A
	 * vetoed request stays pending and is retried at its next deadline. It returns false with the
	 * error in errorHolder when the transport is closed or encoding or sending throws.
	 */
	private boolean trySend(RequestContext args, DecodeCallback errorHolder)
	{
		try
		{
			if(allowSend(args))
			{
				if(isClosed())
				{
					errorHolder.setValue(new Exception("Socket closed."));
					return false;
				}
				byte[] buffer = args.getRequest().encode();
				InetEndpoint address = args.getAddress();
				DecodeCallback bufferHolder = new DecodeCallback(buffer);
				DecodeCallback addressHolder = new DecodeCallback(address);
				wrapMessage(buffer, address, args.getLocalAddress(), bufferHolder, addressHolder);
				byte[] buffer2 = (byte[])bufferHolder.getValue();
				InetEndpoint address2 = (InetEndpoint)addressHolder.getValue();
				if(getSocketTransport() != null)
				{
					OutgoingMessage outgoing = new OutgoingMessage(buffer2, address2.getHost(), address2.getPort(), args);
					outgoing.setOnSuccess(new RequestSentHandler(this, this));
					outgoing.setOnFailure(new SendFailHandler(this, this));
					getSocketTransport().beginSend(outgoing);
				}
				else
				{
					OutgoingMessage outgoing = new OutgoingMessage(buffer2, address2.getHost(), address2.getPort(), args);
					outgoing.setOnSuccess(new RequestDoneHandler(this, this));
					outgoing.setOnFailure(new RequestFailHandler(this, this));
					getStreamTransport().beginSend(outgoing);
				}
			}
			// Reached both after a handoff and after a veto. The asynchronous handlers report the
			// later outcome.
			errorHolder.setValue(null);
			return true;
		}
		catch(final Exception ex)
		{
			errorHolder.setValue(ex);
			return false;
		}
	}

	/**
	 * Returns null for a valid response, or the exception that describes why it is not valid.
	 */
	private Exception validateResponse(RequestContext args, Message response, InetEndpoint source)
	{
		if(args.getRequest() instanceof RequestMessage && !(response instanceof ResponseMessage))
		{
			return new InvalidResponseException("Response type is invalid.");
		}
		// Only the request ID's length is compared byte by byte. A shorter response ID makes the
		// index throw.
		for(int i = 0; i < ByteArrays.length(args.getRequest().getTransactionIdBytes()); i++)
		{
			if(args.getRequest().getTransactionIdBytes()[i] != response.getTransactionIdBytes()[i])
			{
				return new AttributeException("Response transaction ID does not match request transaction ID.");
			}
		}
		if(Asn1Cast.equalsNullSafe(response.getMessageType(), MessageType.ErrorResponse))
		{
			ErrorAttribute error = null;
			// The error attribute is read through getRealmAttribute.
			error = response.getRealmAttribute();
			if(error == null)
			{
				return new MissingErrorCodeException("Error response received, but no error code was supplied.");
			}
			ErrorMapper errorEx = null;
			// A known code maps to a specific exception. Any other code becomes an
			// ErrorCodeException with the code in its message.
			errorEx = ErrorMapper.fromCode(error.getCode(), response);
			if(errorEx != null)
			{
				return errorEx;
			}
			return new ErrorCodeException(Messages.format("Server responded with an unknown error code ({0}).", IntegerFormatter.format(Integer.valueOf(error.getCode()))), error.getCode());
		}
		return null;
	}

	/**
	 * These static entry points let the handler classes reach the broker's private callbacks.
	 */
	static void dispatchReceived(MessageBroker broker, FrameReceivedEvent event)
	{
		broker.onReceived(event);
	}

	static void dispatchAck(MessageBroker broker, AckEvent event)
	{
		broker.onAck(event);
	}

	static void dispatchConnectionClosed(MessageBroker broker, ConnectionClosedEvent event)
	{
		broker.onConnectionClosed(event);
	}

	static void dispatchResponseSendDone(MessageBroker broker, SendDoneEvent2 event)
	{
		broker.onResponseSendDone(event);
	}

	static void dispatchResponseSendFailed(MessageBroker broker, SendFailedEvent2 event)
	{
		broker.onResponseSendFailed(event);
	}

	static void dispatchRunLoop(MessageBroker broker, TaskRunner runner)
	{
		broker.runLoop(runner);
	}

	static void dispatchRequestCompleted(MessageBroker broker, SendDoneEvent2 event)
	{
		broker.onRequestCompleted(event);
	}

	static void dispatchRequestSendFailed(MessageBroker broker, SendFailedEvent2 event)
	{
		broker.onRequestSendFailed(event);
	}

	// Rethrows any throwable unchanged, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The caller writes throw rethrow(ex), so the compiler treats the path as ending there,
		// while the original throwable escapes unchanged.
		throw (T)thrown;
	}
}
