/*
 * Typed view over a session Message: getters read specific attributes from it and return null when
 * one is absent, setters add new attributes to it, and success is judged from an optional second
 * message. Instances can be created only inside this package, with or without that second message.
 */
package net.oblerex;

public class SessionCredentials {
	private Message session;
	private Message fallbackSession;

	SessionCredentials(Message sess, Message resp) {
		this.session = sess;
		this.fallbackSession = resp;
	}

	SessionCredentials(Message sess) {
		this(sess, null);
	}

	public String getName() {
		IceControlledAttribute iceControlled = session.getIceControlledAttribute();
		if (iceControlled == null)
			return null;

		return iceControlled.getValue();
	}

	public InetEndpoint getAddress() {
		XorPeerAddressAttribute address = session.getXorPeerAddressAttribute();
		if (address == null)
			return null;

		// A fresh InetEndpoint is built from the attribute's address and port on each call.
		return new InetEndpoint(address.getAddress(), address.getPort());
	}

	public String getRealm() {
		AlternateServerAttribute2 realm = session.getAlternateServerAttribute();
		if (realm == null)
			return null;

		return realm.getValue();
	}

	public boolean isSuccess() {
		// With no second message there is no outcome to check, so the result is false.
		if (fallbackSession == null)
			return false;

		MessageType type = fallbackSession.getMessageType();
		// The null-safe compare also yields false when the second message has no type.
		return codec.binary.Asn1Cast.equalsNullSafe(type, MessageType.SuccessResponse);
	}

	public String getPassword() {
		UsernameAttribute2 data = session.getDataAttribute();
		if (data == null)
			return null;

		return data.getUsername();
	}

	public void setName(String value) {
		// Each setter calls addAttribute; how a repeat is handled is up to Message.
		session.addAttribute(new IceControlledAttribute(value));
	}

	public void setRealm(String value) {
		session.addAttribute(new AlternateServerAttribute2(value));
	}

	public void setPassword(String value) {
		session.addAttribute(new UsernameAttribute2(value));
	}
}
