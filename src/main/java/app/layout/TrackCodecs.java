/*
 * Static helpers that apply a CodecUtil call to one named MediaTrack of a Conference or to all of
 * its links, and collect the results.
 */
package app.layout;

import codec.binary.SerializableHashMap;
import codec.binary.MapUtil;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;

public abstract class TrackCodecs
{
	public static int getIntParameter(Conference stream, DataChannelInfo decoder, String cname, String name)
	{
		MediaTrack track = stream.getLink(name);
		// Returns -1 when the stream has no link by that name; otherwise returns whatever
		// CodecUtil.writeChannelFrame gives for it.
		return ((track != null) ? (CodecUtil.writeChannelFrame(track, decoder, cname)) : (-1));
	}
	public static SerializableHashMap getParameters(Conference stream, DataChannelInfo decoder, String cname)
	{
		MediaTrack[] links = stream.getLinks();
		SerializableHashMap result = new SerializableHashMap();
		// The result is keyed by link name, so it holds one entry for each distinct name.
		for(MediaTrack link : links)
		{
			MapUtil.asMap(result).put(link.getName(), CodecUtil.writeChannelFrame(link, decoder, cname));
		}
		return (result);
	}
	public static boolean validateAllBytes(Conference stream, ByteMatcher decoder, byte[] data)
	{
		boolean result = true;
		MediaTrack[] links = stream.getLinks();
		for(MediaTrack link : links)
		{
			// sendData is called before the && so that every link is still tried after one fails.
			// The result is true only if all links succeed, and it is true when there are no
			// links.
			result = (CodecUtil.sendData(link, decoder, data) && result);
		}
		return (result);
	}
	public static boolean validateBytes(Conference stream, ByteMatcher decoder, byte[] data, String name)
	{
		MediaTrack link = stream.getLink(name);
		// False both when no link has that name and when sendData fails.
		return ((link != null) && (CodecUtil.sendData(link, decoder, data))); 
	}
	public static boolean validateAll(Conference stream, ByteMatcher decoder, String cname)
	{
		boolean result = true;
		MediaTrack[] links = stream.getLinks();
		for(MediaTrack link : links)
		{
			// The same ordering as validateAllBytes: sendText runs for every link, and any failure
			// makes the result false.
			result = (CodecUtil.sendText(link, decoder, cname) && result);
		}
		return (result);
	}
	public static boolean validateTrack(Conference stream, ByteMatcher decoder, String cname, String name)
	{
		MediaTrack link = stream.getLink(name);
		return ((link != null) && (CodecUtil.sendText(link, decoder, cname)));
	}
}
