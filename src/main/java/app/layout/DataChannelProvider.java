/*
 * Data-channel media stream carried over RTP. A process-wide registry of codec registrations,
 * split into preferred and fallback lists, supplies both the formats offered and the decoders
 * created. On link init an OfferListener is attached, so each offer or answer SDP gets per-channel
 * cname, msid, mslabel and label attributes in its data section. On link up the remote formats are
 * matched against the registry, and the remote SDP yields an SSRC-to-channel-id map. An encoder
 * and a decoding capture are then stored per link through CodecUtil, captured frames are routed by
 * SSRC to their channel, and link down clears the per-link entries.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.JsonReader;
import codec.binary.Log;
import codec.binary.LongFormatter;
import codec.binary.LongHolder;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.ObjectFactory;
import net.oblerex.LinkDownPacket;
import net.oblerex.LinkInitPacket;
import net.oblerex.LinkUpPacket;
import net.oblerex.ChannelOptions;
import net.oblerex.SdpAttribute;
import net.oblerex.MediaDescription2;
import net.oblerex.MediaFormat;
import net.oblerex.MediaFormatAttribute;
import net.oblerex.MediaTypes;
import net.oblerex.NamedAttribute;
import net.oblerex.OfferAnswerMessage;
import net.oblerex.StreamType;
import net.oblerex.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;

public class DataChannelProvider extends RtpDataStreamBase
{
	/**
	 * Encoding name used both for the default registration and for finding the data section in
	 * SDP.
	 */
	private static String streamName = "google-data";
	private DataChannelInfo [] channels;
	/**
	 * preferredCodecs and fallbackCodecs keep registrations in the order they were made.
	 * codecsByName maps each descriptor to its current registration, so registering the same
	 * descriptor again replaces the entry. All three are accessed only under codecLock.
	 */
	private static ArrayList preferredCodecs = new ArrayList();
	private static HashMap codecsByName = new HashMap();
	private static ArrayList fallbackCodecs = new ArrayList();
	private static Object codecLock = new Object();
	
	/**
	 * Runs after the static fields above are set, since static initializers run in textual order;
	 * placed above them, registerCodec would meet null lists. The default entry is registered with
	 * a 90000 clock rate and is not preferred.
	 */
	static
	{
		try
		{
			DataChannelProvider.registerCodec(DataChannelProvider.getStreamName(), 90000, new DefaultDecoderFactory(), false);
		}
		catch (Exception ex)
		{
			Log.fatal("Could not register default data stream formats.", ex);
		}
	}
	
	static DataChannelCodec createDefaultDecoder()
	{
		return new DefaultDecoder();
	}
	
	public DataChannelProvider(DataChannelInfo [] tld)
	{
		this(tld, true);
	}
	
	public DataChannelProvider(DataChannelInfo tld, boolean release)
	{
		this(new DataChannelInfo [] {tld}, release);
	}
	
	public DataChannelProvider(DataChannelInfo channel)
	{
		this(new DataChannelInfo [] {channel});
	}
	
	/**
	 * The formats come from the registry as it stands at construction, so codecs registered later
	 * are absent from this instance. The boolean goes to RtpDataStreamBase, where true gives
	 * send-receive and false gives send-only; the constructors without it pass true.
	 */
	public DataChannelProvider(DataChannelInfo [] channels, boolean releaseBuffers)
	{		
		super(StreamType.Application, ChannelOptions.Rtp, DataChannelProvider.buildStreamFormats(), releaseBuffers);

		try
		{
		
			// A null array is rejected, and rethrow raises the checked Exception without the
			// constructor declaring it.
			if (channels == null)
			{
				throw new Exception("Data channel descriptions cannot be null.");
			}
			
			this.setChannels(channels);
			
			// These handlers drive the rest of the class: link init calls handleLinkInit, link up
			// calls handleNegotiated and link down calls handleLinkDown.
			super.addOnLinkInit(new InitEventHandler(this, this));
			super.addOnLinkUp(new NegotiatedEventHandler(this, this));
			super.addOnLinkDown(new DownEventHandler(this, this));
			
		}
		catch (Exception ex)
		{		
			throw rethrow(ex);
		}
	}

	public DataChannelInfo [] getChannels()
	{
		return this.channels;
	}

	
	/**
	 * Returns the first application media section that has an rtpmap attribute whose encoding name equals
	 * the stream name, compared case-insensitively. Returns null if there is none.
	 */
	private MediaDescription2 findDataSection(SessionDescription sd)
	{
		for (MediaDescription2 md : sd.getMediaList())
		{
			if (md.getMedia() != null)
			{
				if (Asn1Cast.equalsNullSafe(md.getMedia().getMediaType(), MediaTypes.applicationType()))
				{
					for (SdpAttribute ma : md.getMediaAttributes())
					{
						MediaFormatAttribute ca = (MediaFormatAttribute)Asn1Cast.castOrNull(ma, MediaFormatAttribute.class);
						if (ca != null)
						{
							if (Asn1Cast.equalsNullSafe(Messages.toLowerCase(ca.getEncodingName()), Messages.toLowerCase(this.getStreamName())))
							{
								return md;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public static String getStreamName() 
	{
		return streamName;
	}

	static AudioCodecRegistration [] findCodecs(String streamName)
	{
		ArrayList codecList = new ArrayList();


		// The lists are copied under codecLock so callers can iterate the result without holding
		// the lock. With preferred [A] and fallback [B], both matching, the result is [A, B].
		synchronized (DataChannelProvider.codecLock)
		{
		
			for (AudioCodecRegistration codec : (ArrayList<AudioCodecRegistration>)DataChannelProvider.preferredCodecs)
			{
				if (Asn1Cast.equalsNullSafe(Messages.toLowerCase(codec.getEncodingName()), Messages.toLowerCase(streamName)))
				{
					codecList.add(codec);
				}
			}
			
			for (AudioCodecRegistration codec : (ArrayList<AudioCodecRegistration>)DataChannelProvider.fallbackCodecs)
			{
				if (Asn1Cast.equalsNullSafe(Messages.toLowerCase(codec.getEncodingName()), Messages.toLowerCase(streamName)))
				{
					codecList.add(codec);
				}
			}		
		}
		
		return (AudioCodecRegistration [])codecList.toArray(new AudioCodecRegistration [0]);
	}

	/**
	 * Same preferred-then-fallback order as findCodecs, with no name filter.
	 */
	static AudioCodecRegistration [] getAllCodecs()
	{
		ArrayList codecList = new ArrayList();
		
		synchronized (DataChannelProvider.codecLock)
		{
		
			for (AudioCodecRegistration codec : (ArrayList<AudioCodecRegistration>)DataChannelProvider.preferredCodecs)
			{
				codecList.add(codec);
			}
			
			for (AudioCodecRegistration codec : (ArrayList<AudioCodecRegistration>)DataChannelProvider.fallbackCodecs)
			{
				codecList.add(codec);
			}
		}
		
		return (AudioCodecRegistration [])codecList.toArray(new AudioCodecRegistration [0]);
	}

	private static MediaFormat [] buildStreamFormats()
	{
		ArrayList mfList = new ArrayList();
		
		// Builds one MediaFormat per registration, preferred ones first. Registrations made
		// without a static payload type carry -1 as their payload type.
		for (AudioCodecRegistration codec : getAllCodecs())
		{
			mfList.add(new MediaFormat(codec.getPayloadType(), codec.getEncodingName(), codec.getClockRate(), codec.getFallbackName()));
		}
		
		return (MediaFormat [])mfList.toArray(new MediaFormat [0]);
	}

	
	void handleOfferAnswer(OfferAnswerMessage decoded) 
	{		
		try
		{
			//
			// Inject channel information into media descriptions where needed:
			//
			
			SessionDescription sd = SessionDescription.parse(decoded.getErrorKind().getSdp());
			// The SDP comes from getErrorKind on the message. Without a data section it is only
			// re-serialized at the end.
			MediaDescription2 md = this.findDataSection(sd);
			if (md != null)
			{
				DataChannelInfo [] dcs = this.getChannels();
				for (DataChannelInfo dc : dcs)
				{
					// Each attribute carries the channel id as its number. The {0} {0} pattern
					// puts the label in both halves of msid, and matchesChannelLabel later reads
					// the first half.
					md.addMediaAttribute(new NamedAttribute(dc.getId(), "cname", dc.getChannelId()));
					md.addMediaAttribute(new NamedAttribute(dc.getId(), "msid", Messages.format("{0} {0}", (Object)dc.getLabel())));
					md.addMediaAttribute(new NamedAttribute(dc.getId(), "mslabel", dc.getLabel()));
					md.addMediaAttribute(new NamedAttribute(dc.getId(), "label", dc.getLabel()));
				}
			}
			// Any failure before this line is logged, and the message keeps its original SDP.
			decoded.getErrorKind().setSdp(sd.toString());			
		}
		catch (Exception ex)
		{
			Log.error("Could not process data-channel stream link offer/answer event.", ex);
		}
	}
	
	void handleLinkDown(LinkDownPacket decoded) 
	{		
		try
		{			
			// The three removals run in order, so an exception in one skips the rest and is only
			// logged.
			CodecUtil.removeRemoteDataChannelCapture(decoded.getLink());
			CodecUtil.removeRemoteDataChannelRender(decoded.getLink());
			CodecUtil.removeDataChannelSsrcMap(decoded.getLink());			
		}
		catch (Exception ex)
		{
			Log.error("Could not process data-channel stream link down event.", ex);
		}
	}

	void handleLinkInit(LinkInitPacket decoded) 
	{		
		try
		{
			// Each link gets its own OfferListener, so handleOfferAnswer runs for that link's
			// offer/answer events.
			decoded.getLink().addOnOfferAnswer(new OfferListener(this, this));
		}
		catch (Exception ex)
		{		
			Log.error("Could not process data-channel stream link init event.", ex);
		}
	}

	void handleNegotiated(LinkUpPacket decoded) 
	{		
		try
		{			
			if (decoded.getRemoteStream() != null)
			{
				ArrayList mfList = new ArrayList();
				ArrayList codecList = new ArrayList();
				
				// mfList and codecList grow in step, so the same index refers to one matched pair
				// in both. A remote format adds several pairs when several registrations share its
				// name, clock rate and fallback name, and two null values count as a match.
				for (MediaFormat mf : decoded.getRemoteStream().getFormats())
				{
					for (AudioCodecRegistration codec : DataChannelProvider.findCodecs(mf.getEncodingName()))
					{
						if (codec.getClockRate() == mf.getClockRate())
						{
							if (Asn1Cast.equalsNullSafe(codec.getFallbackName(), mf.getEncodingParameters()))
							{
								mfList.add(mf);
								codecList.add(codec);
							}
						}
					}
				}
				
				// SSRCs are read from the peer's SDP. Both keys and values go through
				// LongFormatter so that handleCapturedFrame can look them up with the same
				// formatting; for example, channel id 3 found under attribute number 1234 maps the
				// string form of 1234 to that of 3.
				SessionDescription sd = SessionDescription.parse(decoded.getLink().getRemoteDescription().getSdp());	
				HashMap channelIdMap = new HashMap();
				
				MediaDescription2 md = this.findDataSection(sd);
				if (md != null)
				{
					DataChannelInfo [] dcs = this.getChannels();
					for (DataChannelInfo dc : dcs)
					{
						LongHolder ssrc = new LongHolder(0L);
						boolean success = this.matchesChannelLabel(dc.getLabel(), md, ssrc);
						
						if (success == true)
						{	
							MapUtil.asMap(channelIdMap).put(LongFormatter.format(ssrc.getValue()), LongFormatter.format(dc.getId()));
						}
						else
						{
							Log.warn("Could not retrieve SSRC for data-channel '{0}' from media description:{1}{2}", new String [] {dc.getLabel(), "\n", md.toString()});
						}
					}
				}
				
				// The map is stored even when it is empty or no data section was found; frames
				// then match no channel and are dropped.
				CodecUtil.setDataChannelSsrcMap(decoded.getLink(), channelIdMap);
		
				
				// When no codec matched, no encoder or capture is created for the link.
				if (CollectionUtils.size(codecList) > 0)
				{
					
					// The encoder uses the first remote format that matched, paired with its first
					// registration, where preferred registrations come before fallback ones.
					MediaFormat mf = (MediaFormat)CollectionUtils.asList(mfList).get(0);
					AudioCodecRegistration codec = (AudioCodecRegistration)CollectionUtils.asList(codecList).get(0);
					
					DataChannelEncoder drp = new DataChannelEncoder(decoded.getConference(), decoded.getLink(), this, mf, codec);
					CodecUtil.setRemoteDataChannelRender(decoded.getLink(), drp);
					
					try
					{
						drp.handleChannels(new DataChannelInfoList());
					}
					catch (Exception ex)
					{
						Log.error("Could not initialize remote data render provider.", ex);
					}								
			
					ArrayList adList = new ArrayList();
					for (int ii = 0; ii < CollectionUtils.size(codecList); ii++)
					{
						Log.info("Creating data-channel decoder: {0}", new String [] {((AudioCodecRegistration)CollectionUtils.asList(codecList).get(ii)).getDescriptor()});

						try
						{
							DataChannelCodec ad = ((AudioCodecRegistration)CollectionUtils.asList(codecList).get(ii)).createCodec
							(
								CodecType.Decoder, decoded.getConference(), decoded.getLink(),
								decoded.getLink().getLinkId(), decoded.getLink().getUserData()
							);
							// A decoder that fails to build is logged and skipped, so adList can
							// be shorter than codecList. Each decoder gets its payload type from
							// the paired format before it is added.
							ad.setPayloadType(((MediaFormat)CollectionUtils.asList(mfList).get(ii)).getPayloadType());
							adList.add(ad);
						}
						catch (Exception ex)
						{
							Log.error(Messages.format("Could not create data-channel decoder: {0}", (Object)((AudioCodecRegistration)CollectionUtils.asList(codecList).get(ii)).getDescriptor()), ex);
						}
					}
					
					
					RemoteDataCapture rdc = new RemoteDataCapture(decoded.getLink(), decoded.getIndex(), (DataChannelCodec[])adList.toArray(new DataChannelCodec [0]), drp);
					CodecUtil.setRemoteDataChannelCapture(decoded.getLink(), rdc);
					// The frame listener is attached before the capture starts (pauseOnce runs its
					// start hook, pause, which registers the link listeners).
					rdc.addListener(new DataCaptureListener(this, this));
		
					try
					{
						rdc.pauseOnce();
					}
					catch (Exception ex)
					{
						Log.error("Could not start remote data capture provider.", ex);
					}
				}
			}
			else
			{
				Log.error("Could not find negotiated data-channel stream. Perhaps the peer did not include a data-channel stream in their offer/answer.");
			}
			
		}
		catch (Exception ex)
		{
			Log.error("Could not process data-channel stream link up event.", ex);
		}
	}

	/**
	 * The overloads fill in defaults: not preferred, a 90000 clock rate and -1 as the static
	 * payload type.
	 */
	public static void registerCodec(String streamName, ObjectFactory streamCodec)
	{
		registerCodec(streamName, streamCodec, false);
	}

	public static void registerCodec(String streamName, ObjectFactory streamCodec, boolean preferred)
	{
		registerCodec(streamName, 90000, streamCodec, preferred);
	}

	public static void registerCodec(String streamName, int clockRate, ObjectFactory streamCodec)
	{
		registerCodec(streamName, clockRate, streamCodec, false);
	}

	public static void registerCodec(String streamName, int clockRate, ObjectFactory streamCodec, boolean preferred)
	{
		registerCodec(streamName, clockRate, -1, streamCodec, preferred);
	}

	public static void registerCodec(String streamName, int clockRate, int staticPayloadType, ObjectFactory streamCodec)
	{
		registerCodec(streamName, clockRate, staticPayloadType, streamCodec, false);
	}
	
	public static void registerCodec(String streamName, int clockRate, int staticPayloadType, ObjectFactory streamCodec, boolean preferred)
	{
		// Validation runs before codecLock is taken. Negative payload types pass; for example, 96
		// is accepted while 74 and 128 are rejected.
		if (streamName == null)
		{
			throw rethrow(new Exception("Encoding name cannot be null."));
		}

		if (clockRate < 0)
		{
			throw rethrow(new Exception("Clock rate cannot be negative."));
		}
		
		if (staticPayloadType > 127)
		{
			throw rethrow(new Exception("Static payload types cannot be greater than 127."));
		}

		if ((staticPayloadType >= 72) && (staticPayloadType <= 76))
		{
			throw rethrow(new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance."));
		}
		
		AudioCodecRegistration reg = new AudioCodecRegistration();
		reg.setEncodingName(streamName);
		reg.setClockRate(clockRate);
		reg.setPayloadType(staticPayloadType);
		reg.setCodecFactory(streamCodec);
		reg.setFixed(preferred);
		
		synchronized (DataChannelProvider.codecLock)
		{
			DecodeCallback outReg = new DecodeCallback(null);
			boolean result = MapUtil.getInto(DataChannelProvider.codecsByName, reg.getDescriptor(), outReg);
			
			AudioCodecRegistration oldReg = (AudioCodecRegistration)outReg.getValue();
			
			// An existing registration with the same descriptor leaves whichever list held it, and
			// the new one goes to the end of the list that preferred selects. Re-registering
			// therefore moves an entry last and can switch its list.
			if (result == true)
			{
				Log.warn("Overwriting existing data channel codec registration ({0}).", new String [] {reg.getDescriptor()}); 
				DataChannelProvider.fallbackCodecs.remove(oldReg);
				DataChannelProvider.preferredCodecs.remove(oldReg);
			}
			
			MapUtil.asMap(DataChannelProvider.codecsByName).put(reg.getDescriptor(), reg);
			
			if (reg.isFixed() == true)
			{
				DataChannelProvider.preferredCodecs.add(reg);
			}
			else
			{
				DataChannelProvider.fallbackCodecs.add(reg);
			}
		}
	}

	void handleCapturedFrame(AbstractAudioStream sender, EncodedAudioFrame encodedFrame) 
	{
		// The cast requires a RemoteDataCapture sender; a ClassCastException here is swallowed by
		// DataCaptureListener.
		RemoteDataCapture rdc = (RemoteDataCapture)sender;
		HashMap channelIdMap = CodecUtil.getDataChannelSsrcMap(rdc.getContext());

		if (channelIdMap != null)
		{
			long lssrc = encodedFrame.getSsrc();
			    		
	 		DecodeCallback result = new DecodeCallback(Messages.EMPTY);
	 		// The SSRC is formatted the same way as in handleNegotiated so it matches the map
	 		// keys; an unknown SSRC drops the frame.
	 		boolean cid = MapUtil.getInto(channelIdMap, LongFormatter.format(lssrc), result);
	 		String sid = (String)result.getValue();
	 		if (cid == true)
	 		{
	 			long channelId = JsonReader.parseLong(sid);		    		
	 			DataChannelInfo [] chl = this.getChannels();
	 			
	 			// Only the first channel with that id receives the data.
	 			for (DataChannelInfo dc : chl)
	 			{
	 				if (dc.getId() == channelId)
	 				{
	 					dc.dispatchReceive(rdc.getContext(), encodedFrame.getData());
	 					break;
	 				}
	 			}
	 		}
		}
	}
	
	private void setChannels(DataChannelInfo [] channels) 
	{		
		this.channels = channels;
		
	}
	
	private boolean matchesChannelLabel(String label, MediaDescription2 md, LongHolder ssrc) 
	{
		// Attributes are scanned in order, and the first whose value equals the label wins and
		// sets ssrc to that attribute's number. label and mslabel compare the whole value, while
		// msid compares only its first space-separated token, so msid "chat chat" matches label
		// "chat". With no match, ssrc is reset to 0 and false is returned.
		for (SdpAttribute ma : md.getMediaAttributes())
		{
			NamedAttribute na = (NamedAttribute)Asn1Cast.castOrNull(ma, NamedAttribute.class);
			if (na != null)
			{
				String value = null;
				
				if ((Asn1Cast.equalsNullSafe(na.getName(), "label")) || (Asn1Cast.equalsNullSafe(na.getName(), "mslabel")))
				{
					value = na.getValue();
				}
				else if ((Asn1Cast.equalsNullSafe(na.getName(), "msid")))
				{
					value = Messages.split(na.getValue(), new char [] {' '})[0];
				}
				
				if ((Messages.isNullOrEmpty(value) == false) && (Asn1Cast.equalsNullSafe(value, label)))
				{
					ssrc.setValue(na.getNumber());
					return true;
				}
			}
		}
		
		ssrc.setValue(0L); 
		return false;		
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets the original exception be thrown unchanged. The RuntimeException
		// return type exists only so callers can write throw rethrow(...).
		throw (T)thrown;
	}

}
