/*
 * Carries an inbound and an outbound MediaDescription plus a port. The getters are public, but the
 * setters are package-private, so only code in net.oblerex can change the values.
 */
package net.oblerex;

public class MediaEndpoint extends EmptyStateMessage {
    
	private MediaDescription inbound;

	public MediaDescription getInbound()
	{
		return inbound;
	}

	private MediaDescription outbound;
	
	public MediaDescription getOutbound()
	{
		return outbound;
	}
	
	private int port;
	
	public int getPort()
	{
		return port;
	}
	
	void setInbound(MediaDescription inboundValue)
	{
		inbound = inboundValue;
	}
	
	void setOutbound(MediaDescription outboundValue)
	{
		outbound = outboundValue;
	}
	
	void setPort(int portValue)
	{
		port = portValue;
	}
	
}
