/*
 * Read and write view over two messages. Getters pull values out of attributes on the session
 * message or, for port, payload, endpoint and success, out of the optional peer message. Setters
 * add new attributes to the session message. Each getter returns a fallback (false, -1 or null)
 * when its message or attribute is absent.
 */
package net.oblerex;

import codec.binary.Asn1Cast;

public class LinkInfo
{
	private Message session;
	private Message peer;
	
	LinkInfo(Message session, Message peer)
	{
		this.session = session;
		this.peer = peer;
	}
	
	LinkInfo(Message session)
	{
		this(session, null);
	}
	
	public boolean hasSession()
	{
		NonceAttribute value = session.getNonceAttribute();
		if(value == null)
		{
			return false;
		}
		return true;
	}
	
	public int getPort()
	{
		if(peer == null)
		{
			return -1;
		}
		
		LifetimeAttribute value = peer.getLifetimeAttribute();
		if(value == null)
		{
			return -1;
		}
		// The port reported here is the value of the peer's lifetime attribute.
		return value.getLifetime();
	}
	
	public String getName()
	{
		IceControlledAttribute value = session.getIceControlledAttribute();
		if(value == null)
		{
			return null;
		}
		return value.getValue();
	}
	
	public String getLabel()
	{
		AlternateServerAttribute2 value = session.getAlternateServerAttribute();
		if(value == null)
		{
			return null;
		}
		return value.getValue();
	}
	
	public byte[] getPayload()
	{
		if(peer == null)
		{
			return null;
		}
		
		EvenPortAttribute value = peer.getEvenPortAttribute();
		if(value == null)
		{
			return null;
		}
		return value.getToken();
	}
	
	public boolean isEnabled()
	{
		NonceAttribute value = session.getNonceAttribute();
		if(value == null)
		{
			return false;
		}
		// The enabled flag is read from the nonce attribute, so hasSession and isEnabled both
		// depend on that one attribute.
		return value.enabled;
	}
	
	public InetEndpoint getEndpoint()
	{
		if(peer == null)
		{
			return null;
		}
		
		XorRelayedAddressAttribute value = peer.getXorRelayedAddressAttribute();
		if(value == null)
		{
			return null;
		}
		return new InetEndpoint(value.getAddress(), value.getPort());
	}
	
	public boolean isSuccess()
	{
		if(peer == null)
		{
			return false;
		}
		// Success means the peer message type equals the success response type, compared
		// null-safely.
		return Asn1Cast.equalsNullSafe(peer.getMessageType(), MessageType.SuccessResponse);
	}
	
	public String getMessage()
	{
		UsernameAttribute2 value = session.getDataAttribute();
		if(value == null)
		{
			return null;
		}
		return value.getUsername();
	}
	
	/**
	 * Adds a nonce attribute built from the enabled state currently read from the session, which
	 * is false when no nonce attribute exists.
	 */
	public void syncEnabled(boolean value)
	{
		session.addAttribute(new NonceAttribute(isEnabled()));
	}
	
	public void setName(String value)
	{
		session.addAttribute(new IceControlledAttribute(value));
	}
	
	public void setLabel(String value)
	{
		session.addAttribute(new AlternateServerAttribute2(value));
	}
	
	public void setEnabled(boolean value)
	{
		session.addAttribute(new NonceAttribute(value));
	}
	
	public void setMessage(String value)
	{
		session.addAttribute(new UsernameAttribute2(value));
	}
}
