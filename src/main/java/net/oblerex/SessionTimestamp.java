/*
 * Typed view over a session message that reads and writes a long through its error code attribute,
 * and checks an optional second message for a success response type.
 */
package net.oblerex;

public class SessionTimestamp {
	private Message session;
	private Message fallbackSession;

	SessionTimestamp(Message sess, Message resp) {
		this.session = sess;
		this.fallbackSession = resp;
	}

	SessionTimestamp(Message sess) {
		this(sess, null);
	}

	public long getTimestamp() {
		// -1 stands for a missing attribute, so a stored -1 cannot be told apart from absence.
		ErrorCodeAttribute info = session.getErrorCodeAttribute();
		if (info == null)
			return -1;

		return info.getCode();
	}

	public boolean isSuccess() {
		// With no second message the result is false.
		if (fallbackSession == null)
			return false;

		MessageType type = fallbackSession.getMessageType();
		return codec.binary.Asn1Cast.equalsNullSafe(type, MessageType.SuccessResponse);
	}

	public void setTimestamp(long value) {
		session.addAttribute(new ErrorCodeAttribute(value));
	}
}
