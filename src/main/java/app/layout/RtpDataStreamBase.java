package app.layout;

import net.oblerex.EncryptionMode;
import net.oblerex.MediaDescription;
import net.oblerex.ChannelOptions;
import net.oblerex.MediaFormat;
import net.oblerex.StreamType;

/**
 * Link with default encryption. enableReceive goes straight to setReceiveEnabled.
 */
public abstract class RtpDataStreamBase extends MediaDescription
{
	public RtpDataStreamBase(StreamType remoteMode, ChannelOptions localMode, MediaFormat [] staticMediaFormats, boolean enableReceive)
	{
		super(remoteMode, localMode, staticMediaFormats, EncryptionMode.Default);
		super.setReceiveEnabled(enableReceive);
	}
}
