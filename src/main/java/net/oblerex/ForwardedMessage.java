package net.oblerex;

class ForwardedMessage extends AbstractCandidate
{
	/**
	 * Always null for this message type.
	 */
	@Override
	public InetEndpoint getRemoteAddress()
	{
		return null;
	}

	private static byte s_componentId;

	public ForwardedMessage(String sessionId, int seq, int flags, String id, int flagId, AbstractCandidate sessionMsg)
	{
		super(sessionId, seq, flags, id, flagId);
		super.setParent(sessionMsg);
		if(sessionMsg != null)
		{
			super.setSession(sessionMsg.getSession());
			// Only a Processor parent adopts this message as its transport and shares its
			// component ID under s_componentId.
			if(sessionMsg instanceof Processor)
			{
				Processor parent = (Processor)(Processor)sessionMsg;
				parent.setTransport(this);
				super.setProperty(ForwardedMessage.s_componentId, parent.getComponentId());
			}
		}
	}

	static
	{
		s_componentId = 110;
	}
}
