package net.oblerex;

class ForwardedMessage extends BaseMessage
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

	public ForwardedMessage(String sessionId, int seq, int flags, String id, int flagId, BaseMessage sessionMsg)
	{
		super(sessionId, seq, flags, id, flagId);
		super.setParentMessage(sessionMsg);
		if(sessionMsg != null)
		{
			super.setSession(sessionMsg.getSession());
			// Only a ParentMessage parent adopts this message as its transport and shares its
			// component ID under s_componentId.
			if(sessionMsg instanceof ParentMessage)
			{
				ParentMessage parent = (ParentMessage)(ParentMessage)sessionMsg;
				parent.setTransport(this);
				super.setComponent(ForwardedMessage.s_componentId, parent.getComponentId());
			}
		}
	}

	static
	{
		s_componentId = 110;
	}
}
