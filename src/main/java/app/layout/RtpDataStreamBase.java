package app.layout;

import net.oblerex.EncryptionMode;
import net.oblerex.Link;
import net.oblerex.LocalInfo;
import net.oblerex.MediaFormat;
import net.oblerex.RemoteInfo;

/**
 * Link with default encryption. enableReceive goes straight to setReceiveEnabled.
 */
public abstract class RtpDataStreamBase extends Link
{
	public RtpDataStreamBase(RemoteInfo remoteMode, LocalInfo localMode, MediaFormat [] staticMediaFormats, boolean enableReceive)
	{
		super(remoteMode, localMode, staticMediaFormats, EncryptionMode.Default);
		super.setReceiveEnabled(enableReceive);
	}
}
