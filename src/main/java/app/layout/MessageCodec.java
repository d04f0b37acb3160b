package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.BooleanValue;
import codec.binary.DigestCodec;
import codec.binary.IntValue;
import codec.binary.JsonLong;
import codec.binary.JsonUtils;
import codec.binary.MapUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Converts capture and channel messages to and from JSON. Each apply reads one property and each
 * write emits it under the same key, so a round trip keeps the value.
 */
class MessageCodec {
	
	static CaptureConfig newDeviceMessage() {
		return new CaptureConfig();
	}
	
	static AudioFormatSpec newClockMessage() {
		return new AudioFormatSpec();
	}
	
	static DataChannelInfo newTrackMessage() {
		return new DataChannelInfo("");
	}
	
	static DataChannelMessage newChannelMessage() {
		return new DataChannelMessage();
	}
	
	static StartRequest newStreamMessage() {
		return new StartRequest();
	}
	
	static StreamErrorEvent newBroadcastMessage() {
		return new StreamErrorEvent();
	}
	
	static StreamEvent newVideoMessage() {
		return new StreamEvent();
	}
	
	static ByteMatcher newDataMessage() {
		return new ByteMatcher(false, "", "");
	}
	
	static DataChannelMessage2 newHeaderMessage() {
		return new DataChannelMessage2();
	}
	
	static ChannelSession newSourceMessage() {
		return new ChannelSession();
	}
	
	static FrameHolder newErrorMessage() {
		return new FrameHolder();
	}
	
	
	/**
	 * Properties go through DeviceSetter, which swallows errors, so a bad property is dropped and
	 * the rest still parse.
	 */
	public static CaptureConfig parseDevice(
			final String input) {
		return (CaptureConfig)JsonUtils.parseBean(
				input, new DeviceFactory(), new DeviceSetter());
	}
	
	static void apply(CaptureConfig value,
			String key, String input) {
		
		// key.equals throws on a null key. The setter catches that and skips the property.
		if (!key.equals("deviceNumber")) {
			if (!key.equals("clockRate")) {
				if (!key.equals("channels")) {
					if (!key.equals("video")) {
						if (!key.equals("videoDeviceNumber")) {
							if (!key.equals("videoWidth")) {
								if (!key.equals("videoHeight")) {
									if (!key.equals("videoFrameRate")) {
										if (!key.equals("videoClockRate")) {
											// ignore unknown property
										}
										else {
											final IntValue d = JsonUtils.parseInteger(input);
											if (d.hasValue()) {
												value.setBufferSize(d.getValue());
											}
										}
									}
									else {
										final IntValue d2 = JsonUtils.parseInteger(input);
										if (d2.hasValue()) {
											value.setBitrate(d2.getValue());
										}
									}
								}
								else {
									final IntValue d3 = JsonUtils.parseInteger(input);
									if (d3.hasValue()) {
										value.setLatency(d3.getValue());
									}
								}
							}
							else {
								final IntValue d4 = JsonUtils.parseInteger(input);
								if (d4.hasValue()) {
									value.setGain(d4.getValue());
								}
							}
						}
						else {
							// Optional numbers are stored as parseInteger returns them, even with
							// no value. Plain ints keep their previous value when parsing fails.
							value.setOutputBuffer(JsonUtils.parseInteger(input));
						}
					}
					else {
						final BooleanValue b = JsonUtils.parseBoolean(input);
						if (b.hasValue()) {
							value.setEnabled(b.getValue());
						}
					}
				}
				else {
					final IntValue d5 = JsonUtils.parseInteger(input);
					if (d5.hasValue()) {
						value.setChannels(d5.getValue());
					}
				}
			}
			else {
				final IntValue d6 = JsonUtils.parseInteger(input);
				if (d6.hasValue()) {
					value.setSampleRate(d6.getValue());
				}
			}
		}
		else {
			value.setInputBuffer(JsonUtils.parseInteger(input));
		}
	}
	
	public static AudioFormatSpec parseClock(
			final String input) {
		return (AudioFormatSpec)JsonUtils.parseBean(
				input, new SupplierAudioFormatSpec(), new StringPairWriterAudioFormatSpec());
	}
	
	static void apply(AudioFormatSpec value,
			String key, String input) {
		
		// A null key is skipped here.
		if (key != null) {
			if (Asn1Cast.equalsNullSafe(key, "clockRate")) {
				final IntValue d = JsonUtils.parseInteger(input);
				if (d.hasValue()) {
					value.setSampleRate(d.getValue());
				}
			}
			else if (Asn1Cast.equalsNullSafe(key, "channels")) {
				final IntValue d2 = JsonUtils.parseInteger(input);
				if (d2.hasValue()) {
					value.setChannels(d2.getValue());
				}
			}
		}
	}
	
	static void apply(DataChannelSettings value,
			String key, String input) {
		
		// Shared by StartRequest, StreamErrorEvent and StreamEvent, which all go through this
		// method.
		if (!key.equals("audio")) {
			if (!key.equals("video")) {
				if (!key.equals("videoWidth")) {
					if (!key.equals("videoHeight")) {
						if (!key.equals("videoFrameRate")) {
							if (!key.equals("audioDeviceNumber")) {
								if (!key.equals("videoDeviceNumber")) {
									if (!key.equals("defaultVideoScale")) {
										if (!key.equals("defaultVideoPreviewScale")) {
											// "defaultVideoScale" maps to the remote track and
											// "defaultVideoPreviewScale" to the local track. write
											// uses the same pairing.
											if (!key.equals("defaultVideoSource")) {
												// ignore unknown property
											}
											else {
												value.setRenderer(MessageCodec.parseVideoSourceType(input));
											}
										}
										else {
											value.setLocalTrack(MessageCodec.parseScale(input));
										}
									}
									else {
										value.setRemoteTrack(MessageCodec.parseScale(input));
									}
								}
								else {
									value.setRemoteDescription(JsonUtils.parseInteger(input));
								}
							}
							else {
								value.setLocalDescription(JsonUtils.parseInteger(input));
							}
						}
						else {
							final IntValue d = JsonUtils.parseInteger(input);
							if (d.hasValue()) {
								value.setChannelCount(d.getValue());
							}
						}
					}
					else {
						final IntValue d2 = JsonUtils.parseInteger(input);
						if (d2.hasValue()) {
							value.setSampleRate(d2.getValue());
						}
					}
				}
				else {
					final IntValue d3 = JsonUtils.parseInteger(input);
					if (d3.hasValue()) {
						value.setBufferSize(d3.getValue());
					}
				}
			}
			else {
				final BooleanValue b = JsonUtils.parseBoolean(input);
				if (b.hasValue()) {
					value.setStarted(b.getValue());
				}
			}
		}
		else {
			final BooleanValue b2 = JsonUtils.parseBoolean(input);
			if (b2.hasValue()) {
				value.setEnabled(b2.getValue());
			}
		}
	}
	
	public static DataChannelInfo parseTrack(
			final String input) {
		return (DataChannelInfo)JsonUtils.parseObject(
				input, new SupplierContext(), new StringPairWriterContext());
	}
	
	public static DataChannelInfo[] parseTracks(
			final String input) {
		final ArrayList array = JsonUtils.parseObjectList(
				input, new SupplierContext2(), new StringPairWriterContext2());
		// A null list from the parser gives null, not an empty array.
		return (array == null) ? null : ((DataChannelInfo[])array.toArray(new DataChannelInfo[0]));
	}
	
	static void apply(DataChannelInfo value,
			String key, String input) {
		
		if (key != null) {
			if (Asn1Cast.equalsNullSafe(key, "label")) {
				value.setLabel(JsonUtils.unquote(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "ssrc")) {
				final JsonLong d = JsonUtils.parseLong(input);
				if (d.hasValue()) {
					// The "ssrc" value is kept as a long through setMaxLifeTime, and write reads
					// it back from getMaxLifeTime.
					value.setMaxLifeTime(d.getValue());
				}
			}
			else if (Asn1Cast.equalsNullSafe(key, "cname")) {
				value.setChannelId(JsonUtils.unquote(input));
			}
		}
	}
	
	public static DataChannelMessage parseChannel(
			final String input) {
		return (DataChannelMessage)JsonUtils.parseObject(
				input, new SupplierDataChannelMessage(), new ChannelSetter());
	}
	
	static void apply(DataChannelMessage value,
			String key, String input) {
		
		if (key != null) {
			if (Asn1Cast.equalsNullSafe(key, "channelInfo")) {
				// The nested object is parsed from its raw JSON text.
				value.setChannelInfo(MessageCodec.parseTrack(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "data")) {
				value.setPayload(JsonUtils.unquote(input));
			}
		}
	}
	
	public static ScaleMode parseScale(
			final String input) {
		final String value = JsonUtils.unquote(input);
		// Unknown values fall back to Contain, the same as "contain".
		if (value.equals("contain")) {
			return ScaleMode.Contain;
		}
		if (value.equals("cover")) {
			return ScaleMode.Cover;
		}
		if (value.equals("stretch")) {
			return ScaleMode.Stretch;
		}
		return ScaleMode.Contain;
	}
	
	public static StartRequest parseVideo(
			final String input) {
		return (StartRequest)JsonUtils.parseBean(
				input, new VideoFactory(), new VideoSetter());
	}
	
	static void apply(StartRequest value,
			String key, String input) {
		
		apply((DataChannelSettings)value, key, input);
	}
	
	public static StreamErrorEvent parseVideoDevice(
			final String input) {
		return (StreamErrorEvent)JsonUtils.parseBean(
				input, new VideoDeviceFactory(), new VideoDeviceSetter());
	}
	
	static void apply(StreamErrorEvent value,
			String key, String input) {
		
		if (key != null && Asn1Cast.equalsNullSafe(key, "exceptionMessage")) {
			// Only the message text is kept. It is wrapped in a plain Exception.
			value.setError(new Exception(JsonUtils.unquote(input)));
		}
		else {
			// Every other key is handled as a shared video settings property.
			apply((DataChannelSettings)value, key, input);
		}
	}
	
	public static StreamEvent parseVideoSource(
			final String input) {
		return (StreamEvent)JsonUtils.parseBean(
				input, new VideoSourceFactory2(), new VideoSourceSetter());
	}
	
	static void apply(StreamEvent value,
			String key, String input) {
		
		apply((DataChannelSettings)value, key, input);
	}
	
	public static ByteMatcher parseStream(
			final String input) {
		return (ByteMatcher)JsonUtils.parseObject(
				input, new StreamFactory(), new StreamSetter());
	}
	
	public static ByteMatcher[] parseStreams(
			final String input) {
		final ArrayList array = JsonUtils.parseObjectList(
				input, new StreamsFactory(), new ChannelTextHandler());
		return (array == null) ? null : ((ByteMatcher[])array.toArray(new ByteMatcher[0]));
	}
	
	static void apply(ByteMatcher value,
			String key, String input) {
		
		if (key != null) {
			if (Asn1Cast.equalsNullSafe(key, "label")) {
				value.setLabel(JsonUtils.unquote(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "subprotocol")) {
				value.setDescription(JsonUtils.unquote(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "identifier")) {
				value.setUniqueId(JsonUtils.unquote(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "unordered")) {
				final BooleanValue b = JsonUtils.parseBoolean(input);
				if (b.hasValue()) {
					// The "unordered" value is stored through setOrdered, and write emits
					// isOrdered under the same key.
					value.setOrdered(b.getValue());
				}
			}
		}
	}
	
	public static DataChannelMessage2 parseHeader(
			final String input) {
		return (DataChannelMessage2)JsonUtils.parseObject(
				input, new MessageProvider(), new MessageTextHandler());
	}
	
	static void apply(DataChannelMessage2 value,
			String key, String input) {
		
		if (key != null) {
			if (Asn1Cast.equalsNullSafe(key, "channel")) {
				value.setChannel(MessageCodec.parseStream(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "dataString")) {
				value.setText(JsonUtils.unquote(input));
			}
			else if (Asn1Cast.equalsNullSafe(key, "dataBytes")) {
				// "dataBytes" is Base64 text, decoded here and encoded again in write.
				value.setData(DigestCodec.fromBase64(JsonUtils.unquote(input)));
			}
		}
	}
	
	public static ChannelSession parseSource(
			final String input) {
		return (ChannelSession)JsonUtils.parseObject(
				input, new SessionProvider(), new SessionSetter());
	}
	
	static void apply(ChannelSession value,
			String key, String input) {
		
		// Keys map one to one onto the same-named setters.
		if (!key.equals("deviceNumber")) {
			if (!key.equals("width")) {
				if (!key.equals("height")) {
					if (!key.equals("frameRate")) {
						if (!key.equals("clockRate")) {
							if (!key.equals("audio")) {
								if (!key.equals("audioDeviceNumber")) {
									if (!key.equals("audioChannels")) {
										if (!key.equals("audioClockRate")) {
											// ignore unknown property
										}
										else {
											final IntValue d = JsonUtils.parseInteger(input);
											if (d.hasValue()) {
												value.setAudioClockRate(d.getValue());
											}
										}
									}
									else {
										final IntValue d2 = JsonUtils.parseInteger(input);
										if (d2.hasValue()) {
											value.setAudioChannels(d2.getValue());
										}
									}
								}
								else {
									value.setAudioDeviceNumber(JsonUtils.parseInteger(input));
								}
							}
							else {
								final BooleanValue b = JsonUtils.parseBoolean(input);
								if (b.hasValue()) {
									value.setAudio(b.getValue());
								}
							}
						}
						else {
							final IntValue d3 = JsonUtils.parseInteger(input);
							if (d3.hasValue()) {
								value.setClockRate(d3.getValue());
							}
						}
					}
					else {
						final IntValue d4 = JsonUtils.parseInteger(input);
						if (d4.hasValue()) {
							value.setFrameRate(d4.getValue());
						}
					}
				}
				else {
					final IntValue d5 = JsonUtils.parseInteger(input);
					if (d5.hasValue()) {
						value.setHeight(d5.getValue());
					}
				}
			}
			else {
				final IntValue d6 = JsonUtils.parseInteger(input);
				if (d6.hasValue()) {
					value.setWidth(d6.getValue());
				}
			}
		}
		else {
			value.setDeviceNumber(JsonUtils.parseInteger(input));
		}
	}
	
	public static FrameHolder parseError(
			final String input) {
		return (FrameHolder)JsonUtils.parseObject(
				input, new FrameHolderFactory(), new FrameHolderSetter());
	}
	
	static void apply(FrameHolder value,
			String key, String input) {
		
		if (key != null && Asn1Cast.equalsNullSafe(key, "clockRate")) {
			final IntValue d = JsonUtils.parseInteger(input);
			if (d.hasValue()) {
				value.setClockRate(d.getValue());
			}
		}
	}
	
	public static CaptureSource parseVideoSourceType(
			final String input) {
		final String value = JsonUtils.unquote(input);
		if (value.equals("camera")) {
			return CaptureSource.Camera;
		}
		if (value.equals("screen")) {
			return CaptureSource.Screen;
		}
		// Any other value falls back to Camera.
		return CaptureSource.Camera;
	}
	
	public static String formatDevice(
			final CaptureConfig value) {
		return JsonUtils.toJsonObject(
				value, new DeviceWriter());
	}
	
	static void write(CaptureConfig value,
			HashMap output) {
		
		// Optional fields are written only when set. All the others are always written.
		if (value.getInputBuffer().hasValue()) {
			MapUtil.asMap(output).put("deviceNumber",
					JsonUtils.toJsonInteger(new IntValue(value.getInputBuffer().getValue())));
		}
		MapUtil.asMap(output).put("clockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getSampleRate())));
		MapUtil.asMap(output).put("channels",
			JsonUtils.toJsonInteger(new IntValue(value.getChannels())));
		MapUtil.asMap(output).put("video",
			JsonUtils.toJsonBoolean(new BooleanValue(value.isEnabled())));
		if (value.getOutputBuffer().hasValue()) {
			MapUtil.asMap(output).put("videoDeviceNumber",
					JsonUtils.toJsonInteger(new IntValue(value.getOutputBuffer().getValue())));
		}
		MapUtil.asMap(output).put("videoWidth",
			JsonUtils.toJsonInteger(new IntValue(value.getGain())));
		MapUtil.asMap(output).put("videoHeight",
			JsonUtils.toJsonInteger(new IntValue(value.getLatency())));
		MapUtil.asMap(output).put("videoFrameRate",
			JsonUtils.toJsonInteger(new IntValue(value.getBitrate())));
		MapUtil.asMap(output).put("videoClockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getBufferSize())));
	}
	
	public static String formatClock(
			final AudioFormatSpec value) {
		return JsonUtils.toJsonObject(
				value, new ClockWriter());
	}
	
	static void write(AudioFormatSpec value,
			HashMap output) {
		
		MapUtil.asMap(output).put("clockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getEncoded())));
		MapUtil.asMap(output).put("channels",
			JsonUtils.toJsonInteger(new IntValue(value.getContentBytes())));
	}
	
	static void write(DataChannelSettings value,
			HashMap output) {
		
		MapUtil.asMap(output).put("audio",
			JsonUtils.toJsonBoolean(new BooleanValue(value.isEnabled())));
		MapUtil.asMap(output).put("video",
			JsonUtils.toJsonBoolean(new BooleanValue(value.isStarted())));
		MapUtil.asMap(output).put("videoWidth",
			JsonUtils.toJsonInteger(new IntValue(value.getBufferSize())));
		MapUtil.asMap(output).put("videoHeight",
			JsonUtils.toJsonInteger(new IntValue(value.getSampleRate())));
		MapUtil.asMap(output).put("videoFrameRate",
			JsonUtils.toJsonInteger(new IntValue(value.getChannelCount())));
		MapUtil.asMap(output).put("defaultVideoScale",
			MessageCodec.formatScale(value.getRemoteTrack()));
		MapUtil.asMap(output).put("defaultVideoPreviewScale",
			MessageCodec.formatScale(value.getLocalTrack()));
		MapUtil.asMap(output).put("defaultVideoSource",
			MessageCodec.formatVideoSourceType(value.getRenderer()));
		// Device numbers are left out when unset, so parsing keeps them unset.
		if (value.getLocalDescription().hasValue()) {
			MapUtil.asMap(output).put("audioDeviceNumber",
				JsonUtils.toJsonInteger(value.getLocalDescription()));
		}
		if (value.getRemoteDescription().hasValue()) {
			MapUtil.asMap(output).put("videoDeviceNumber",
				JsonUtils.toJsonInteger(value.getRemoteDescription()));
		}
	}
	
	public static String formatTrack(
			final DataChannelInfo value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterContext());
	}
	
	public static String formatTracks(
			final DataChannelInfo[] value) {
		return JsonUtils.toJsonObjectArray(
				value, new MapWriterContext2());
	}
	
	static void write(DataChannelInfo value,
			HashMap output) {
		
		if (value.getLabel() != null) {
			MapUtil.asMap(output).put("label",
					JsonUtils.quote(value.getLabel()));
		}
		MapUtil.asMap(output).put("ssrc",
			JsonUtils.toJsonLong(new JsonLong(value.getMaxLifeTime())));
		if (value.getChannelId() != null) {
			MapUtil.asMap(output).put("cname",
					JsonUtils.quote(value.getChannelId()));
		}
	}
	
	public static String formatChannel(
			final DataChannelMessage value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterDataChannelMessage());
	}
	
	static void write(DataChannelMessage value,
			HashMap output) {
		
		if (value.getChannelInfo() != null) {
			// The nested object goes in as already formatted JSON text.
			MapUtil.asMap(output).put("channelInfo",
					MessageCodec.formatTrack(value.getChannelInfo()));
		}
		if (value.getPayload() != null) {
			MapUtil.asMap(output).put("data",
					JsonUtils.quote(value.getPayload()));
		}
	}
	
	public static String formatScale(
			final ScaleMode value) {
		
		
		// A value matching no case passes null to quote.
		String formatted = null;
		if (value == ScaleMode.Contain) {
			formatted = "contain";
		}
		else if (value == ScaleMode.Cover) {
			formatted = "cover";
		}
		else if (value == ScaleMode.Stretch) {
			formatted = "stretch";
		}
		return JsonUtils.quote(formatted);
	}
	
	public static String formatVideo(
			final StartRequest value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterStartRequest());
	}
	
	static void write(StartRequest value,
			HashMap output) {
		
		MessageCodec.write((DataChannelSettings)value, output);
	}
	
	public static String formatVideoDevice(
			final StreamErrorEvent value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterStreamErrorEvent());
	}
	
	static void write(StreamErrorEvent value,
			HashMap output) {
		
		MessageCodec.write((DataChannelSettings)value, output);
		if (value.getError() != null) {
			// Only the error message is written. The exception type is lost.
			MapUtil.asMap(output).put("exceptionMessage",
					JsonUtils.quote(value.getError().getMessage()));
		}
	}
	
	public static String formatVideoSource(
			final StreamEvent value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterStreamEvent());
	}
	
	static void write(StreamEvent value,
			HashMap output) {
		
		MessageCodec.write((DataChannelSettings)value, output);
	}
	
	public MessageCodec() {
		super();
	}
	
	public static String formatStream(
			final ByteMatcher value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterByteMatcher());
	}
	
	public static String formatStreams(
			final ByteMatcher[] value) {
		return JsonUtils.toJsonObjectArray(
				value, new MapWriterByteMatcher2());
	}
	
	static void write(ByteMatcher value,
			HashMap output) {
		
		if (value.getLabel() != null) {
			MapUtil.asMap(output).put("label",
					JsonUtils.quote(value.getLabel()));
		}
		if (value.getDescription() != null) {
			MapUtil.asMap(output).put("subprotocol",
					JsonUtils.quote(value.getDescription()));
		}
		if (value.getUniqueId() != null) {
			MapUtil.asMap(output).put("identifier",
					JsonUtils.quote(value.getUniqueId()));
		}
		MapUtil.asMap(output).put("unordered",
			JsonUtils.toJsonBoolean(new BooleanValue(value.isOrdered())));
	}
	
	public static String formatHeader(
			final DataChannelMessage2 value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterDataChannelMessage2());
	}
	
	static void write(DataChannelMessage2 value,
			HashMap output) {
		
		if (value.getChannel() != null) {
			MapUtil.asMap(output).put("channel",
					MessageCodec.formatStream(value.getChannel()));
		}
		if (value.getText() != null) {
			MapUtil.asMap(output).put("dataString",
					JsonUtils.quote(value.getText()));
		}
		if (value.getData() != null) {
			// Bytes are written as Base64 in a quoted string.
			MapUtil.asMap(output).put("dataBytes",
					JsonUtils.quote(DigestCodec.toBase64(value.getData())));
		}
	}
	
	public static String formatSource(
			final ChannelSession value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterChannelSession());
	}
	
	static void write(ChannelSession value,
			HashMap output) {
		
		if (value.getDeviceNumber().hasValue()) {
			MapUtil.asMap(output).put("deviceNumber",
					JsonUtils.toJsonInteger(new IntValue(value.getDeviceNumber().getValue())));
		}
		MapUtil.asMap(output).put("width",
			JsonUtils.toJsonInteger(new IntValue(value.getWidth())));
		MapUtil.asMap(output).put("height",
			JsonUtils.toJsonInteger(new IntValue(value.getHeight())));
		MapUtil.asMap(output).put("frameRate",
			JsonUtils.toJsonInteger(new IntValue(value.getFrameRate())));
		MapUtil.asMap(output).put("clockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getClockRate())));
		MapUtil.asMap(output).put("audio",
			JsonUtils.toJsonBoolean(new BooleanValue(value.isAudio())));
		if (value.getAudioDeviceNumber().hasValue()) {
			MapUtil.asMap(output).put("audioDeviceNumber",
					JsonUtils.toJsonInteger(new IntValue(value.getAudioDeviceNumber().getValue())));
		}
		MapUtil.asMap(output).put("audioClockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getAudioClockRate())));
		MapUtil.asMap(output).put("audioChannels",
			JsonUtils.toJsonInteger(new IntValue(value.getAudioChannels())));
	}
	
	public static String formatClockSource(
			final FrameHolder value) {
		return JsonUtils.toJsonObject(
				value, new MapWriterFrameHolder());
	}
	
	static void write(FrameHolder value,
			HashMap output) {
		
		MapUtil.asMap(output).put("clockRate",
			JsonUtils.toJsonInteger(new IntValue(value.getClockRate())));
	}
	
	public static String formatVideoSourceType(
			final CaptureSource value) {
		
		
		// A value matching no case passes null to quote.
		String formatted = null;
		if (value == CaptureSource.Camera) {
			formatted = "camera";
		}
		else if (value == CaptureSource.Screen) {
			formatted = "screen";
		}
		return JsonUtils.quote(formatted);
	}
	
}
