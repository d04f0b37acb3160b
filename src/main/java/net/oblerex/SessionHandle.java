/*
 * Typed view over a session message and an optional second message: a code is read from the
 * second, an endpoint from the first's peer address attribute, and success from the second's
 * message type.
 */
package net.oblerex;

public class SessionHandle {
	private Message session;
	private Message fallbackSession;

	SessionHandle(Message sess, Message resp) {
		this.session = sess;
		this.fallbackSession = resp;
	}

	SessionHandle(Message sess) {
		this(sess, null);
	}

	public long getEncoded() {
		// -1 signals either no second message or no error code attribute in it.
		if (fallbackSession == null)
			return -1;

		ErrorCodeAttribute code = fallbackSession.getErrorCodeAttribute();
		if (code == null)
			return -1;

		return code.getCode();
	}

	public InetEndpoint getContentBytes() {
		XorPeerAddressAttribute address = session.getXorPeerAddressAttribute();
		if (address == null)
			return null;

		return new InetEndpoint(address.getAddress(), address.getPort());
	}

	public boolean getContent() {
		if (fallbackSession == null)
			return false;

		MessageType type = fallbackSession.getMessageType();
		return codec.binary.Asn1Cast.equalsNullSafe(type, MessageType.SuccessResponse);
	}

	public void setMappedAddress(InetEndpoint value) {
		// The session's transaction ID bytes go into the new attribute along with address and
		// port, so the session must already have them.
		session.addAttribute(new XorPeerAddressAttribute(value.getAddress(), value.getPort(), session.getTransactionIdBytes()));
	}
}
