/*
 * Abstract stream that publishes link lifecycle and packet events to registered callbacks. Each of
 * seven callback slots combines its handlers, with add and remove merging or splitting them
 * through CompositeOps. The package-private notify methods build an event packet from the incoming
 * message and the stream's attribute values, invoke the slot, and send any exception to the
 * unhandled-exception slot; only when no handler marks it handled is it written to ErrorLog.
 * Packets carry this stream cast to MediaDescription, so a subclass of another type fails inside
 * the try and takes the exception path.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.ErrorLog;

public abstract class LinkStream extends AttributeMap
{
	private MediaDirection linkState;
	private boolean active;
	private boolean connected;
	private ChannelOptions localInfo;
	private StreamType remoteInfo;
	private Callback2 onLinkDown;
	private Callback2 onLinkInit;
	private Callback2 onLinkReceiveRtcp;
	private Callback2 onLinkReceiveRtp;
	private Callback2 onLinkReceiveSctp;
	private Callback2 onLinkUp;
	private Callback2 onUnhandledException;

	public Callback2 addOnLinkDown(Callback2 value)
	{
		// Returns the handler passed in, not the merged result, so the caller can later pass the
		// same object to removeOnLinkDown; the other add methods follow the same pattern.
		this.onLinkDown = (Callback2)CompositeOps.merge(this.onLinkDown, value);
		return value;
	}

	public Callback2 addOnLinkInit(Callback2 value)
	{
		this.onLinkInit = (Callback2)CompositeOps.merge(this.onLinkInit, value);
		return value;
	}

	public Callback2 addOnLinkReceiveRtcp(Callback2 value)
	{
		this.onLinkReceiveRtcp = (Callback2)CompositeOps.merge(this.onLinkReceiveRtcp, value);
		return value;
	}

	public Callback2 addOnLinkReceiveRtp(Callback2 value)
	{
		this.onLinkReceiveRtp = (Callback2)CompositeOps.merge(this.onLinkReceiveRtp, value);
		return value;
	}

	public Callback2 addOnLinkReceiveSctp(Callback2 value)
	{
		this.onLinkReceiveSctp = (Callback2)CompositeOps.merge(this.onLinkReceiveSctp, value);
		return value;
	}

	public Callback2 addOnLinkUp(Callback2 value)
	{
		this.onLinkUp = (Callback2)CompositeOps.merge(this.onLinkUp, value);
		return value;
	}

	public Callback2 addOnUnhandledException(Callback2 value)
	{
		this.onUnhandledException = (Callback2)CompositeOps.merge(this.onUnhandledException, value);
		return value;
	}

	/**
	 * Stores the remote and local info through the package-private setters; the link state, flags
	 * and callback slots start unset.
	 */
	public LinkStream(StreamType remoteInfo, ChannelOptions localInfo)
	{
		setRemoteInfo(remoteInfo);
		setLocalInfo(localInfo);
	}

	public MediaDirection getLinkState()
	{
		return this.linkState;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public ChannelOptions getLocalInfo()
	{
		return this.localInfo;
	}

	public StreamType getRemoteInfo()
	{
		return this.remoteInfo;
	}

	void notifyLinkDown(StateMessage args, int defaultErrorCode, int packetCount)
	{
		// Reads the slot once so the null check and the invoke use the same handler even if it is
		// removed meanwhile.
		Callback2 onCurrent = this.onLinkDown;

		if(onCurrent != null)
		{
			try
			{
				LinkDownPacket packet = new LinkDownPacket();
				// Throws ClassCastException unless this stream is a MediaDescription; the catch
				// below sends that to the unhandled-exception path like any handler failure.
				packet.setStream((MediaDescription)this);
				// The caller's default error code becomes the packet's index.
				packet.setIndex(defaultErrorCode);
				packet.setLink(args.getLink());
				packet.setConference(args.getConference());
				packet.setTimedOut(args.isTimedOut());
				packet.setSwitchingRoles(args.isSwitchingRoles());
				packet.setDeadStreamDetected(args.isDeadStreamDetected());
				packet.setRelayFailureDetected(args.isRelayFailureDetected());
				packet.setNewOfferReceived(args.isNewOfferReceived());
				// Carries the result of the AttributeMap's copyValues, so handlers see this
				// stream's attribute values.
				packet.setValues(super.copyValues());
				packet.setException(args.getException());
				packet.setReason(args.getReason());

				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				// A false result means no handler is registered or none marked the exception
				// handled, so it is logged instead.
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkDown");
				}
			}
		}
	}

	void notifyLinkInit(InitiatorMessage args, int defaultErrorCode, int packetCount)
	{
		Callback2 onCurrent = this.onLinkInit;

		if(onCurrent != null)
		{
			try
			{
				LinkInitPacket packet = new LinkInitPacket();
				packet.setStream((MediaDescription)this);
				packet.setIndex(defaultErrorCode);
				packet.setLink(args.getLink());
				packet.setConference(args.getConference());
				packet.setValues(super.copyValues());
				// Init packets copy the initiator's flag instead of the failure details a
				// link-down packet carries.
				packet.setFlag(args.isFlag());
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkInit");
				}
			}
		}
	}

	/**
	 * Packet events pass the received object to the handler unchanged, with the same exception
	 * routing as the lifecycle events.
	 */
	void notifyLinkReceiveRtcp(RtpConfig packet)
	{
		Callback2 onCurrent = this.onLinkReceiveRtcp;

		if(onCurrent != null)
		{
			try
			{
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkReceiveRTCP");
				}
			}
		}
	}

	void notifyLinkReceiveRtp(SctpConfig packet)
	{
		Callback2 onCurrent = this.onLinkReceiveRtp;

		if(onCurrent != null)
		{
			try
			{
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkReceiveRTP");
				}
			}
		}
	}

	void notifyLinkReceiveSctp(MessageConfig packet)
	{
		Callback2 onCurrent = this.onLinkReceiveSctp;

		if(onCurrent != null)
		{
			try
			{
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkReceiveSCTP");
				}
			}
		}
	}

	boolean notifyUnhandledException(Exception value)
	{
		boolean result;
		Callback2 onCurrent = this.onUnhandledException;

		// With no handler registered, returns false so the caller logs the exception itself.
		if(onCurrent != null)
		{
			ExceptionEvent packet = new ExceptionEvent();
			packet.setException(value);

			try
			{
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				// A handler that throws is logged here, not rethrown; isHandled is still read, so
				// a mark set before the throw counts.
				ErrorLog.report(e, "Stream -> OnUnhandledException");
			}

			result = packet.isHandled();
		}
		else
		{
			result = false;
		}

		return result;
	}

	void notifyLinkUp(EmptyStateMessage args, int defaultErrorCode, int packetCount)
	{
		Callback2 onCurrent = this.onLinkUp;

		if(onCurrent != null)
		{
			try
			{
				MediaDescription[] connectedLinks = args.getEntries();
				LinkUpPacket packet = new LinkUpPacket();
				packet.setStream((MediaDescription)this);
				packet.setIndex(defaultErrorCode);
				packet.setLink(args.getLink());
				packet.setConference(args.getConference());
				packet.setValues(super.copyValues());
				packet.setEntries(connectedLinks);
				// Picks the remote stream by packetCount: with three entries, packetCount 1
				// selects the second and 3 selects null; a negative value throws, which the catch
				// routes to the unhandled path.
				MediaDescription connectedLink = (connectedLinks != null && packetCount < ByteArrays.length(connectedLinks)) ? connectedLinks[packetCount] : null;
				packet.setRemoteStream(connectedLink);
				onCurrent.invoke(packet);
			}
			catch(Exception e)
			{
				if(!notifyUnhandledException(e))
				{
					ErrorLog.report(e, "Stream -> OnLinkUp");
				}
			}
		}
	}

	public void removeOnLinkDown(Callback2 value)
	{
		// Splits the given handler out of the combined slot; pass the object that the matching add
		// returned.
		this.onLinkDown = (Callback2)CompositeOps.split(this.onLinkDown, value);
	}

	public void removeOnLinkInit(Callback2 value)
	{
		this.onLinkInit = (Callback2)CompositeOps.split(this.onLinkInit, value);
	}

	public void removeOnLinkReceiveRtcp(Callback2 value)
	{
		this.onLinkReceiveRtcp = (Callback2)CompositeOps.split(this.onLinkReceiveRtcp, value);
	}

	public void removeOnLinkReceiveRtp(Callback2 value)
	{
		this.onLinkReceiveRtp = (Callback2)CompositeOps.split(this.onLinkReceiveRtp, value);
	}

	public void removeOnLinkReceiveSctp(Callback2 value)
	{
		this.onLinkReceiveSctp = (Callback2)CompositeOps.split(this.onLinkReceiveSctp, value);
	}

	public void removeOnLinkUp(Callback2 value)
	{
		this.onLinkUp = (Callback2)CompositeOps.split(this.onLinkUp, value);
	}

	public void removeOnUnhandledException(Callback2 value)
	{
		this.onUnhandledException = (Callback2)CompositeOps.split(this.onUnhandledException, value);
	}

	public void setLinkState(MediaDirection value)
	{
		this.linkState = value;
	}

	public void setActive(boolean value)
	{
		this.active = value;
	}

	public void setConnected(boolean value)
	{
		this.connected = value;
	}

	void setLocalInfo(ChannelOptions value)
	{
		this.localInfo = value;
	}

	void setRemoteInfo(StreamType value)
	{
		this.remoteInfo = value;
	}
}
