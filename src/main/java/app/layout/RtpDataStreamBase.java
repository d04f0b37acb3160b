package app.layout;

import net.oblerex.EncryptionMode;
import net.oblerex.MediaDescription;
import net.oblerex.MediaDirection;
import net.oblerex.ChannelOptions;
import net.oblerex.MediaFormat;
import net.oblerex.StreamType;

/**
 * Link with default encryption. enableReceive sets the direction: send and receive, or send only.
 */
public abstract class RtpDataStreamBase extends MediaDescription
{
	public RtpDataStreamBase(StreamType remoteMode, ChannelOptions localMode, MediaFormat [] staticMediaFormats, boolean enableReceive)
	{
		super(remoteMode, localMode, staticMediaFormats, EncryptionMode.Default);
		super.setLinkState(enableReceive ? MediaDirection.SendReceive : MediaDirection.SendOnly);
	}
}
