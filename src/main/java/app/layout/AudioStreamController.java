/*
 * Controls one RTP audio stream and keeps a class-wide registry of codec factories. Registration
 * stores each codec under its describe() text in a map and in either the fixed or the dynamic
 * list. The default constructor advertises every registered codec as an RTP format. handleLinkInit
 * prepares a local render provider for a peer link. handleLinkUp matches the inbound formats
 * against the registry and wires up decoders, captures and tracks. handleLinkDown tears them down.
 * The level setters hold values within 0..100, the other setters floor at 0, and handleLinkUp
 * reads these settings when a link comes up.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.ClientFactory;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.ObjectFactory;
import net.oblerex.ChannelOptions;
import net.oblerex.MediaEndpoint;
import net.oblerex.MediaFormat;
import net.oblerex.StreamType;
import net.oblerex.LinkInitPacket;
import net.oblerex.LinkDownPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioStreamController extends RtpDataStreamBase {
	private LocalMediaStream localStream = null;
        private int volume;
        private int noiseSuppressionLevel;
        private int agcLevel;
        private int packetTimeMs;
        private int maxJitterMs;
        private boolean receiveMuted;
        private boolean sendMuted;
        /**
         * Names and payload types for the built-in codecs: PCMU uses static payload type 0 and
         * PCMA uses 8, both registered at 8000 Hz in the static block.
         */
        private static String opusEncodingName = "opus";
        private int bitrate;
        private int outputLevel;
        private int inputLevel;
        private static String pcmaEncodingName = "PCMA";
        private static int pcmaPayloadType = 8;
        private static String pcmuEncodingName = "PCMU";
        private static int pcmuPayloadType = 0;
        private boolean dtxEnabled;
        private boolean comfortNoise;
        /**
         * Keyed by each registration's describe() text; a key holds one registration, which also
         * sits in exactly one of the two lists below.
         */
        private static HashMap codecsByName = new HashMap();
        /**
         * Registrations made with isFixed false; getAllCodecs and findCodecsByName list these
         * after the fixed ones.
         */
        private static ArrayList dynamicCodecs = new ArrayList();
        /**
         * Registrations made with isFixed true, listed first by the lookups.
         */
        private static ArrayList registeredCodecs = new ArrayList();
        /**
         * Guards the map and both lists together, so a registration and its list entry change as
         * one step.
         */
        private static Object registryLock = new Object();

        static {
            try {
                registerCodec(pcmuEncodingName, 8000, 1, pcmuPayloadType, new PcmuFormatFactory(), false);
                registerCodec(pcmaEncodingName, 8000, 1, pcmaPayloadType, new PcmaFormatFactory(), false);
            } catch (Exception ex) {
                Log.fatal("Could not register default audio stream formats.", ex);
            }
        }

        /**
         * True when either direction is muted; setMuted sets both flags at once.
         */
        public boolean isMuted()
        {
                return isSendMuted() || isReceiveMuted();
        }

        public boolean isReceiveMuted()
        {
                return receiveMuted;
        }

        public boolean isSendMuted()
        {
                return sendMuted;
        }

        /**
         * Alias for getBitrate; getPlayoutLevel and getCaptureLevel likewise read the output and
         * input levels.
         */
        public int getEncodeBitrate()
        {
                return getBitrate();
        }

        public int getPlayoutLevel()
        {
                return getOutputLevel();
        }

        public boolean isDtxEnabled()
        {
                return dtxEnabled;
        }

        public boolean isComfortNoise()
        {
                return comfortNoise;
        }

        public int getCaptureLevel()
        {
                return getInputLevel();
        }

        public int getVolume()
        {
                return volume;
        }

        public int getNoiseSuppressionLevel()
        {
                return noiseSuppressionLevel;
        }

        public int getAgcLevel()
        {
                return agcLevel;
        }

        public int getPacketTimeMs()
        {
                return packetTimeMs;
        }

        public int getMaxJitterMs()
        {
                return maxJitterMs;
        }

        public static String getOpusEncodingName()
        {
                return opusEncodingName;
        }

        public int getBitrate()
        {
                return bitrate;
        }

        public int getOutputLevel()
        {
                return outputLevel;
        }

        public int getInputLevel()
        {
                return inputLevel;
        }

        public static String getPcmaEncodingName()
        {
                return pcmaEncodingName;
        }

        public static int getPcmaPayloadType()
        {
                return pcmaPayloadType;
        }

        public static String getPcmuEncodingName()
        {
                return pcmuEncodingName;
        }

        public static int getPcmuPayloadType()
        {
                return pcmuPayloadType;
        }

        /**
         * Advertises a snapshot of the registry taken at this moment, so codecs registered after
         * construction are not offered by this stream.
         */
        public AudioStreamController(LocalMediaStream stream, boolean enabled) {
            this(stream, enabled, AudioStreamController.toRtpFormats());
        }

        /**
         * The null check runs only after the superclass constructor has finished. packetTimeMs
         * starts at 100 and maxJitterMs at 300; handleLinkUp passes both to each
         * RemoteAudioCapture.
         */
        public AudioStreamController(LocalMediaStream stream, boolean enabled, MediaFormat[] rtpFormats) {
            super(StreamType.Audio, ChannelOptions.Rtp, rtpFormats, enabled);
            this.inputLevel = 0;
            this.agcLevel = 0;
            this.outputLevel = 0;
            this.noiseSuppressionLevel = 0;
            this.bitrate = 0;
            this.volume = 0;
            this.packetTimeMs = 100;
            this.maxJitterMs = 300;
            if (stream == null) {
                // sneakyThrow lets the checked Exception leave a constructor that declares no
                // throws clause.
                throw sneakyThrow(new Exception("localStream cannot be null."));
            }
            this.localStream = stream;
            super.setMaxQueuedPackets(50);
            super.addOnLinkInit(new ChannelInitListener(this, this));
            super.addOnLinkUp(new ChannelNegotiatedListener(this, this));
            super.addOnLinkDown(new ChannelDownListener(this, this));
        }

        public AudioStreamController(LocalMediaStream stream) {
            this(stream, true);
        }
	
        static AudioCodec createPcmaCodec() {
            return new PcmaCodec();
        }
	
        static AudioCodec createPcmuCodec() {
            return new PcmuCodec();
        }

        /**
         * Builds one MediaFormat per registration, fixed registrations first, carrying payload
         * type, encoding name, clock rate and channel text. Registrations made without a payload
         * type carry -1.
         */
        private static MediaFormat[] toRtpFormats() {
            ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();
            for (CodecFactory registration : getAllCodecs()) {
                formats.add(new MediaFormat(registration.getPayloadType(), registration.getEncodingName(), registration.getClockRate(), registration.getChannelsText()));
            }
            return formats.toArray(new MediaFormat[0]);
        }

        /**
         * Undoes handleLinkUp for one link and index: releases the link's render group, detaches
         * and stops the remote capture, and drops the local render entry. Every failure is logged
         * and swallowed, so a teardown error never reaches the caller.
         */
        void handleLinkDown(LinkDownPacket match) {
            try {
                MediaGroup renderGroup = CodecUtil.removeState(match.getLink());
                if (renderGroup != null) {
                    renderGroup.release();
                }
                if (ByteArrays.length(localStream.getAudioTracks()) > 0) {
                    MediaTrack localTrack = localStream.getAudioTracks()[0];
                    // The capture is removed from the first local audio track before it is
                    // stopped; that is the track handleLinkUp added it to.
                    RemoteAudioCapture2 audioCapture = CodecUtil.getRemoteAudioRender(match.getLink(), match.getIndex());
                    if (audioCapture != null) {
                        localTrack.removeAudioSink(audioCapture);
                        CodecUtil.removeRemoteAudioRender(match.getLink(), match.getIndex());
                        audioCapture.stop();
                    }
                }
                // Runs even when no capture existed, so the render provider stored by
                // handleLinkInit is removed in every case.
                CodecUtil.removeLocalAudioRender(match.getLink(), match.getIndex());
            } catch (Exception ex) {
                Log.error("Could not process audio stream link down event.", ex);
            }
        }

        /**
         * Asks the local stream's client factory for an audio render provider, passing the link's
         * label and value in StreamLinkArgs. The provider is stored per link and index so
         * handleLinkUp can open it. A null factory means the local stream has stopped, and a null
         * provider only leaves incoming audio unrendered.
         */
        void handleLinkInit(LinkInitPacket candidate) {
            try {
                ClientFactory eng = localStream.allVideoSettled();
                if (eng == null) {
                    Log.error("Audio stream initialized for a new peer link, but local media stream has been stopped!");
                } else {
                    StreamLinkArgs args = new StreamLinkArgs();
                    args.setStreamId(candidate.getLabel());
                    args.setPayload(candidate.getValue());
                    AudioLine provider = (AudioLine) eng.create(args);
                    if (provider == null) {
                        Log.warn("Audio stream initialized for a new peer link, but no audio render provider could be found. Incoming audio will be discarded. GetMediaArgs.CreateAudioRenderProvider must be set to render audio media (no default exists for this platform).");
                    } else {
                        CodecUtil.setLocalAudioRender(candidate.getLink(), provider, candidate.getIndex());
                    }
                }
            } catch (Exception ex) {
                Log.error("Could not process audio stream link init event.", ex);
            }
        }

        /**
         * Wires up a newly negotiated link in several steps. It matches the inbound formats
         * against the registry and builds a capture that becomes a sink of the first local audio
         * track. It then creates one decoder per match and starts a RemoteAudioCapture. Finally it
         * adds that capture's track, with the local render as its sink, to the link's render
         * group. Each step logs its own failure so that later steps still run.
         */
        void handleLinkUp(MediaEndpoint e) {
            try {
                if (e.getInbound() == null) {
                    Log.error("Could not find negotiated audio stream. Perhaps the peer did not include an audio stream in their offer/answer.");
                } else {
                    ArrayList<MediaFormat> mediaFormats = new ArrayList<MediaFormat>();
                    ArrayList registrations = new ArrayList();
                    // Every registration whose normalized name, clock rate and channel text equal
                    // an inbound format is recorded with that format at the same index, so
                    // mediaFormats and registrations stay parallel. One inbound format may match
                    // several registrations.
                    for (MediaFormat format : e.getInbound().getFormats()) {
                        for (CodecFactory registration : findCodecsByName(format.getEncodingName())) {
                            if (registration.getClockRate() == format.getClockRate() && Asn1Cast.equalsNullSafe(registration.getChannelsText(), format.getEncodingParameters())) {
                                mediaFormats.add(format);
                                registrations.add(registration);
                            }
                        }
                    }
                    // The first pair decides the capture and render format, so the inbound order
                    // sets the preference; for example, inbound [PCMA/8000, PCMU/8000] with both
                    // matching picks PCMA.
                    if (CollectionUtils.size(registrations) > 0) {
                        MediaFormat localFormat = (MediaFormat) CollectionUtils.asList(mediaFormats).get(0);
                        CodecFactory localRegistration = (CodecFactory) CollectionUtils.asList(registrations).get(0);
                        MediaGroup renderGroup = CodecUtil.getOrCreateState(e.getLink());
                        RemoteAudioCapture2 audioCapture = null;
                        // The capture exists only when the local stream has an audio track;
                        // otherwise null is passed to RemoteAudioCapture below.
                        if (ByteArrays.length(localStream.getAudioTracks()) > 0) {
                            audioCapture = new RemoteAudioCapture2(e.getConference(), e.getLink(), this, localFormat, localRegistration);
                            audioCapture.setLossPercent(getInputLevel());
                            audioCapture.setBufferPercent(getOutputLevel());
                            audioCapture.setDelayMs(getBitrate());
                            audioCapture.setEnabled(isSendMuted());
                            CodecUtil.setRemoteAudioRender(e.getLink(), audioCapture, e.getPort());
                            // The spec carries the local stream, the render group, and the chosen
                            // registration's clock rate and channels. If opening fails, the error
                            // is logged and the capture is still attached as a sink.
                            try {
                                AudioFormatSpec audioFormatSpec = new AudioFormatSpec();
                                audioFormatSpec.setEncoding(localStream);
                                audioFormatSpec.setEndian(renderGroup);
                                audioFormatSpec.setSampleRate(localRegistration.getClockRate());
                                audioFormatSpec.setChannels(localRegistration.getChannels());
                                audioCapture.tryOpen(audioFormatSpec);
                            } catch (Exception ex) {
                                Log.error("Could not initialize remote audio render provider.", ex);
                            }
                            localStream.getAudioTracks()[0].addAudioSink(audioCapture);
                        }
                        // Decoders are created in match order, each set to its inbound format's
                        // clock rate. A decoder whose creation throws is logged and left out, so
                        // the array can be shorter than the match list.
                        ArrayList decoders = new ArrayList();
                        int i = 0;
                        while (i < CollectionUtils.size(registrations)) {
                            String formatText = ((CodecFactory) CollectionUtils.asList(registrations).get(i)).describe();
                            Log.debug("Creating audio decoder: {0}", new String[]{formatText});
                            try {
                                AudioCodec codec = ((CodecFactory) CollectionUtils.asList(registrations).get(i)).create(CodecType.Decoder, e.getConference(), e.getLink(), e.getLink().getLinkId(), e.getLink().getUserData());
                                codec.setRate(((MediaFormat) CollectionUtils.asList(mediaFormats).get(i)).getClockRate());
                                decoders.add(codec);
                            } catch (Exception ex) {
                                Log.error(Messages.format("Could not create audio decoder: {0}", (Object) formatText), ex);
                            }
                            i = i + 1;
                        }
                        // Receives the decoders, the capture (which may be null), and the
                        // controller's packet time and max jitter.
                        RemoteAudioCapture remoteAudioCapture = new RemoteAudioCapture(e.getLink(), e.getInbound(), this, e.getPort(), (AudioCodec[]) decoders.toArray(new AudioCodec[0]), audioCapture, this.getPacketTimeMs(), this.getMaxJitterMs());
                        remoteAudioCapture.setVolume(this.getAgcLevel());
                        remoteAudioCapture.setMaxDelay(this.getNoiseSuppressionLevel());
                        remoteAudioCapture.setTargetBufferMs(this.getVolume());
                        remoteAudioCapture.setPaused(this.isComfortNoise());
                        remoteAudioCapture.setEnabled(this.isReceiveMuted());
                        remoteAudioCapture.setMuted(this.isDtxEnabled());
                        // A start failure is logged, and the inbound track is still built and
                        // added.
                        try {
                            remoteAudioCapture.enableCapture();
                        } catch (Exception ex) {
                            Log.error("Could not start remote audio capture provider.", ex);
                        }
                        // The local render provider stored for this link, if any; it is opened
                        // with the same kind of spec as the capture.
                        AudioLine audioLine = CodecUtil.getLocalAudioRender(e.getLink(), e.getPort());
                        if (audioLine != null) {
                            try {
                                AudioFormatSpec audioFormatSpec = new AudioFormatSpec();
                                audioFormatSpec.setEncoding(localStream);
                                audioFormatSpec.setEndian(renderGroup);
                                audioFormatSpec.setSampleRate(localRegistration.getClockRate());
                                audioFormatSpec.setChannels(localRegistration.getChannels());
                                audioLine.tryOpen(audioFormatSpec);
                            } catch (Exception ex) {
                                Log.error("Could not initialize local audio render provider.", ex);
                            }
                        }
                        // The inbound track wraps the RemoteAudioCapture. It is added to the
                        // render group even without a local render, and handleLinkDown later
                        // releases that group.
                        MediaTrack inboundTrack = MediaTrack.createAudioTrack(remoteAudioCapture, false);
                        if (audioLine != null) {
                            inboundTrack.addAudioSink(audioLine);
                        }
                        renderGroup.addAudioTrack(inboundTrack);
                    } else {
                        Log.warn("No matching audio registrations found for active audio stream.");
                    }
                }
            } catch (Exception ex) {
                Log.error("Could not process audio stream link up event.", ex);
            }
        }

        /**
         * The overloads fill in defaults: a missing payload type becomes -1 and a missing isFixed
         * becomes false.
         */
        public static void registerCodec(String encodingName, int clockRate, int channels, int payloadType, ObjectFactory factory) {
            AudioStreamController.registerCodec(encodingName, clockRate, channels, payloadType, factory, false);
        }

        public static void registerCodec(String encodingName, int clockRate, int channels, ObjectFactory factory) {
            AudioStreamController.registerCodec(encodingName, clockRate, channels, factory, false);
        }

        public static void registerCodec(String encodingName, int clockRate, int channels, ObjectFactory factory, boolean isFixed) {
            AudioStreamController.registerCodec(encodingName, clockRate, channels, -1, factory, isFixed);
        }

        /**
         * Validates the arguments and builds the registration. Under registryLock, any entry with
         * the same describe() text is replaced: the old one leaves both lists, and the new one is
         * appended to registeredCodecs when fixed, otherwise to dynamicCodecs. Re-registering
         * therefore moves a codec to the end of its list. Payload types -1 and 127 pass the
         * checks, while 128 and anything in 72..76 are rejected.
         */
        public static void registerCodec(String encodingName, int clockRate, int channels, int payloadType, ObjectFactory factory, boolean isFixed) {
            if (encodingName == null) {
                throw sneakyThrow(new Exception("Encoding name cannot be null."));
            }
            if (clockRate < 0) {
                throw sneakyThrow(new Exception("Clock rate cannot be negative."));
            }
            if (payloadType > 127)
            {
                throw sneakyThrow(new Exception("Static payload types cannot be greater than 127."));
            }
            if (payloadType >= 72 && payloadType <= 76)
            {
                throw sneakyThrow(new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance."));
            }
            CodecFactory audioCodecRegistration = new CodecFactory();
            audioCodecRegistration.setEncodingName(encodingName);
            audioCodecRegistration.setClockRate(clockRate);
            audioCodecRegistration.setChannels(channels);
            audioCodecRegistration.setPayloadType(payloadType);
            audioCodecRegistration.setFactory(factory);
            audioCodecRegistration.setFixed(isFixed);
            synchronized (registryLock) {
                DecodeCallback existingHolder = new DecodeCallback(null);
                // getInto reports, through its result and the holder, whether the describe() text
                // is already a key and which registration it holds.
                boolean found = MapUtil.getInto(codecsByName, audioCodecRegistration.describe(), existingHolder);
                CodecFactory existing = (CodecFactory) existingHolder.getValue();
                if (found) {
                    Log.warn("Overwriting existing audio codec registration ({0}).", new String[]{audioCodecRegistration.describe()});
                    AudioStreamController.dynamicCodecs.remove(existing);
                    AudioStreamController.registeredCodecs.remove(existing);
                }
                MapUtil.asMap(codecsByName).put(audioCodecRegistration.describe(), audioCodecRegistration);
                if (audioCodecRegistration.isFixed()) {
                    AudioStreamController.registeredCodecs.add(audioCodecRegistration);
                } else {
                    AudioStreamController.dynamicCodecs.add(audioCodecRegistration);
                }
            }
        }

        /**
         * Copies under the lock, so the returned array is a snapshot that later registrations do
         * not change; fixed entries come first, and each list keeps insertion order.
         */
        static CodecFactory[] getAllCodecs() {
            ArrayList<CodecFactory> codecs = new ArrayList<CodecFactory>();
            synchronized (registryLock) {
                for (CodecFactory audioCodecRegistration : (ArrayList<CodecFactory>) registeredCodecs) {
                    codecs.add(audioCodecRegistration);
                }
                for (CodecFactory audioCodecRegistration : (ArrayList<CodecFactory>) dynamicCodecs) {
                    codecs.add(audioCodecRegistration);
                }
            }
            return codecs.toArray(new CodecFactory[0]);
        }

        /**
         * Compares both names after Messages.normalize with a null-safe equality check and keeps
         * the fixed-then-dynamic order; no match gives an empty array.
         */
        static CodecFactory[] findCodecsByName(String encodingName) {
            ArrayList<CodecFactory> codecs = new ArrayList<CodecFactory>();
            synchronized (registryLock) {
                for (CodecFactory audioCodecRegistration : (ArrayList<CodecFactory>) registeredCodecs) {
                    if (Asn1Cast.equalsNullSafe(Messages.normalize(audioCodecRegistration.getEncodingName()), Messages.normalize(encodingName))) {
                        codecs.add(audioCodecRegistration);
                    }
                }
                for (CodecFactory audioCodecRegistration : (ArrayList<CodecFactory>) dynamicCodecs) {
                    if (Asn1Cast.equalsNullSafe(Messages.normalize(audioCodecRegistration.getEncodingName()), Messages.normalize(encodingName))) {
                        codecs.add(audioCodecRegistration);
                    }
                }
            }
            return codecs.toArray(new CodecFactory[0]);
        }

        public void setMuted(boolean value) {
            setSendMuted(value);
            setReceiveMuted(value);
        }

        public void setReceiveMuted(boolean value) {
            this.receiveMuted = value;
        }

        public void setSendMuted(boolean value) {
            this.sendMuted = value;
        }

        public void setEncodeBitrate(int value) {
            setBitrate(value);
        }

        public void setPlayoutLevel(int value) {
            setOutputLevel(value);
        }

        public void setDtxEnabled(boolean value) {
            this.dtxEnabled = value;
        }

        public void setComfortNoise(boolean value) {
            this.comfortNoise = value;
        }

        public void setCaptureLevel(int value) {
            setInputLevel(value);
        }

        /**
         * Volume, packet time, max jitter and bitrate are only floored at 0: setVolume(-5) stores
         * 0, and setVolume(500) stores 500.
         */
        public void setVolume(int value) {
            this.volume = Bounds.atLeast(value, 0);
        }

        public void setNoiseSuppressionLevel(int value) {
            // Levels are held within 0..100: 150 stores 100 and -5 stores 0. setAgcLevel,
            // setOutputLevel and setInputLevel follow the same rule.
            this.noiseSuppressionLevel = Bounds.atLeast(Bounds.atMost(value, 100), 0);
        }

        public void setAgcLevel(int value) {
            this.agcLevel = Bounds.atLeast(Bounds.atMost(value, 100), 0);
        }

        public void setPacketTimeMs(int value) {
            this.packetTimeMs = Bounds.atLeast(value, 0);
        }

        public void setMaxJitterMs(int value) {
            this.maxJitterMs = Bounds.atLeast(value, 0);
        }

        public void setBitrate(int value) {
            this.bitrate = Bounds.atLeast(value, 0);
        }

        public void setOutputLevel(int value) {
            this.outputLevel = Bounds.atLeast(Bounds.atMost(value, 100), 0);
        }

        public void setInputLevel(int value) {
            this.inputLevel = Bounds.atLeast(Bounds.atMost(value, 100), 0);
        }

        /**
         * Static forwarders to handleLinkInit, handleLinkUp and handleLinkDown, with the
         * controller passed explicitly.
         */
        static void access$200(AudioStreamController controller, LinkInitPacket candidate) {
            controller.handleLinkInit(candidate);
        }

        static void access$300(AudioStreamController controller, MediaEndpoint endpoint) {
            controller.handleLinkUp(endpoint);
        }

        static void access$400(AudioStreamController controller, LinkDownPacket match) {
            controller.handleLinkDown(match);
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the throwable is rethrown unchanged. The
            // RuntimeException return type only lets callers write throw sneakyThrow(...), since
            // the method never returns.
            throw (T) thrown;
        }
}
