package net.oblerex;

        /** 
 Represents a candidate message.
*/
public  class CandidateMessage extends ConnectionBase 
{
	public CandidateMessage()
	{
	}
	/**
	 * Parsing goes through SdpMessageCodec, and toSdp and sdpOf use its matching serializer.
	 */
	public static CandidateMessage parseSdp(String sdp)
	{
		return SdpMessageCodec.parseCandidateMessage(sdp);
	}
		/**
		 * Returns null until setDescription has run.
		 */
		public IceCandidate getDescription2()
	{
			return sdp;
	}
private IceCandidate sdp;
void setDescription(IceCandidate value)
	{
			sdp = value;
	}
public String toSdp()
{
	return sdpOf(this);
}
public static String sdpOf(CandidateMessage description)
{
	return SdpMessageCodec.serializeCandidateMessage(description);
}
}
