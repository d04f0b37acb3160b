package app.layout;

import net.oblerex.EncryptionMode;
import net.oblerex.MediaDescription;
import net.oblerex.LocalInfo;
import net.oblerex.MediaFormat;
import net.oblerex.RemoteInfo;

/**
 * Link with default encryption. enableReceive goes straight to setReceiveEnabled.
 */
public abstract class RtpDataStreamBase extends MediaDescription
{
	public RtpDataStreamBase(RemoteInfo remoteMode, LocalInfo localMode, MediaFormat [] staticMediaFormats, boolean enableReceive)
	{
		super(remoteMode, localMode, staticMediaFormats, EncryptionMode.Default);
		super.setReceiveEnabled(enableReceive);
	}
}
