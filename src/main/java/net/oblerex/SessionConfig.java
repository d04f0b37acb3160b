package net.oblerex;

import codec.binary.ByteArrays;
import core.ConfigBase;
import core.Holder;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Asn1Cast;
import codec.binary.JsonReader;
import codec.binary.Messages;

import java.util.ArrayList;

/**
 * Settings for a session. Array values are stored and returned by reference, not cloned.
 */
public abstract class SessionConfig extends ConfigBase
{
	private boolean enabled;
	private License transport;
	private CipherSuite[] cipherSuites;
	private DtlsSettings minVersion;
	private DtlsSettings maxVersion;
	private DtlsSettings defaultVersion;
	private int pollMillis;
	private String username;
	private String password;
	private String realm;
	private int timeoutMillis;
	private String[] stunServers;
	private String[] turnServers;
	private String[] relayServers;
	private int rtpPortMax;
	private int rtpPortMin;
	private int rtcpPortMax;
	private int rtcpPortMin;
	private String[] signalingServers;
	private MediaDescription[] streams;
	private boolean useStun;
	private boolean useTurn;
	private boolean useRelay;
	private VirtualAdapter[] extensions;
	private CandidateMode bundlePolicy;
	private String bindAddress;
	
	/**
	 * Defaults: 1000 ms timeout, 500 ms poll, ports 1024 to 65534, DTLS versions from 1.0 to 1.2
	 * with 1.0 as the default.
	 */
	protected SessionConfig()
	{
		this.timeoutMillis = 1000;
		this.cipherSuites = new CipherSuite[]{CipherSuite.Aes128Sha, CipherSuite.DhRsaAes128Sha, CipherSuite.EcdhRsaAes128Sha, CipherSuite.DheRsaAes128Sha, CipherSuite.EcdheRsaAes128Sha, CipherSuite.EcdheEcdsaAes128Sha};
		this.defaultVersion = DtlsSettings.Dtls10;
		this.maxVersion = DtlsSettings.Dtls12;
		this.minVersion = DtlsSettings.Dtls10;
		this.rtpPortMin = 1024;
		this.rtcpPortMin = 1024;
		this.rtpPortMax = 65534;
		this.rtcpPortMax = 65534;
		this.bundlePolicy = CandidateMode.Late;
		this.pollMillis = 500;
	}
	
	/**
	 * Values pass through the setters, so port values are range-checked again. Realm, server lists
	 * and streams are left as they are, and arrays are shared with the source.
	 */
	void copyFrom(SessionConfig value)
	{
		setUseStun(value.isUseStun());
		setUseTurn(value.isUseTurn());
		setUseRelay(value.isUseRelay());
		setEnabled(value.isEnabled());
		setTimeoutMillis(value.getTimeoutMillis());
		setTransport(value.getTransport());
		setCipherSuites(value.getCipherSuites());
		setDefaultVersion(value.getDefaultVersion());
		setMaxVersion(value.getMaxVersion());
		setMinVersion(value.getMinVersion());
		setPassword(value.getPassword());
		setUsername(value.getUsername());
		setBindAddress(value.getBindAddress());
		setRtpPortMin(value.getRtpPortMin());
		setRtpPortMax(value.getRtpPortMax());
		setRtcpPortMin(value.getRtcpPortMin());
		setRtcpPortMax(value.getRtcpPortMax());
		setBundlePolicy(value.getBundlePolicy());
		setPollMillis(value.getPollMillis());
		setExtensions(value.getExtensions());
	}
	
	public CandidateMode getBundlePolicy()
	{
		return this.bundlePolicy;
	}
	
	/**
	 * Call only after setStreams. Until then getStreams is null and the loop throws.
	 */
	public boolean hasReceiveStreams()
	{
		boolean result;
		
		result = false;
		for(MediaDescription link : getStreams())
		{
			result =
				result ||
				Asn1Cast.equalsNullSafe(link.getDirection(), MediaDirection.SendReceive) ||
				Asn1Cast.equalsNullSafe(link.getDirection(), MediaDirection.ReceiveOnly);
		}
		return result;
	}
	
	/**
	 * Same precondition as hasReceiveStreams: streams must have been set.
	 */
	public boolean hasSendStreams()
	{
		boolean result;
		
		result = false;
		for(MediaDescription link : getStreams())
		{
			result =
				result ||
				Asn1Cast.equalsNullSafe(link.getDirection(), MediaDirection.SendReceive) ||
				Asn1Cast.equalsNullSafe(link.getDirection(), MediaDirection.SendOnly);
		}
		return result;
	}
	
	public String getBindAddress()
	{
		return this.bindAddress;
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public License getTransport()
	{
		return this.transport;
	}
	
	public CipherSuite[] getCipherSuites()
	{
		return this.cipherSuites;
	}
	
	public DtlsSettings getMinVersion()
	{
		return this.minVersion;
	}
	
	public DtlsSettings getMaxVersion()
	{
		return this.maxVersion;
	}
	
	public DtlsSettings getDefaultVersion()
	{
		return this.defaultVersion;
	}
	
	public int getPollMillis()
	{
		return this.pollMillis;
	}
	
	public String getUsername()
	{
		return this.username;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public String getRealm()
	{
		return this.realm;
	}
	
	public int getTimeoutMillis()
	{
		return this.timeoutMillis;
	}
	
	public String getStunServer()
	{
		String[] servers;
		
		servers = getStunServers();
		// Only the first server is returned. A null or empty list gives null. The other
		// single-server getters follow this rule.
		if(servers == null || ByteArrays.length(servers) <= 0)
		{
			return null;
		}
		return servers[0];
	}
	
	public String[] getStunServers()
	{
		return this.stunServers;
	}
	
	public String getTurnServer()
	{
		String[] servers;
		
		servers = getTurnServers();
		if(servers == null || ByteArrays.length(servers) <= 0)
		{
			return null;
		}
		return servers[0];
	}
	
	public String[] getTurnServers()
	{
		return this.turnServers;
	}
	
	public String getRelayServer()
	{
		String[] servers;
		
		servers = getRelayServers();
		if(servers == null || ByteArrays.length(servers) <= 0)
		{
			return null;
		}
		return servers[0];
	}
	
	public String[] getRelayServers()
	{
		return this.relayServers;
	}
	
	public int getRtpPortMax()
	{
		return this.rtpPortMax;
	}
	
	public int getRtpPortMin()
	{
		return this.rtpPortMin;
	}
	
	public int getRtcpPortMax()
	{
		return this.rtcpPortMax;
	}
	
	public int getRtcpPortMin()
	{
		return this.rtcpPortMin;
	}
	
	public String getSignalingServer()
	{
		String[] servers;
		
		servers = getSignalingServers();
		if(servers == null || ByteArrays.length(servers) <= 0)
		{
			return null;
		}
		return servers[0];
	}
	
	public String[] getSignalingServers()
	{
		return this.signalingServers;
	}
	
	/**
	 * Alias for the signaling server.
	 */
	public String getServer()
	{
		return getSignalingServer();
	}
	
	// Falls back to port 3478 when no port can be parsed.
	public int getSignalingPort()
	{
		String server;
		int parsedPort = 0;
		
		server = getSignalingServer();
		if(server != null)
		{
			String host = null;
			Holder hostHolder = new Holder(host);
			IntHolder port = new IntHolder(0);
			boolean parsed;
			
			// Parsing succeeds for any non-null string, so a missing or non-numeric port still
			// ends up as 3478. For example, "srv" gives 3478, "srv:x" gives 3478, and "srv:5000"
			// gives 5000.
			parsed = parseServerAddress(server, hostHolder, port);
			host = ((String)(hostHolder.getValue()));
			parsedPort = port.getValue();
			if(parsed)
			{
				return parsedPort;
			}
		}
		return 3478;
	}
	
	public MediaDescription[] getStreams()
	{
		return this.streams;
	}
	
	public boolean isUseStun()
	{
		return this.useStun;
	}
	
	public boolean isUseTurn()
	{
		return this.useTurn;
	}
	
	public boolean isUseRelay()
	{
		return this.useRelay;
	}
	
	public VirtualAdapter[] getExtensions()
	{
		return this.extensions;
	}
	
	// Splits "host:port"; the port defaults to 3478.
	static boolean parseServerAddress(String value, Holder host, IntHolder port)
	{
		String[] parts;
		
		// The outputs are reset first, so for null input the caller sees a null host and port
		// 3478.
		host.setValue(null);
		port.setValue(3478);
		if(value == null)
		{
			return false;
		}
		
		// Splits on the colon. Text after a second colon is ignored, so "a:1:2" gives host "a" and
		// port 1.
		parts = Messages.split(value, new char[]{(char)58});
		if(ByteArrays.length(parts) > 0)
		{
			host.setValue(parts[0]);
		}
		if(ByteArrays.length(parts) > 1)
		{
			port.setValue(parsePort(parts[1]));
		}
		return true;
	}
	
	private static int parsePort(String value)
	{
		int parsedPort = 0;
		IntHolder port;
		boolean parsed;
		
		port = new IntHolder(0);
		parsed = JsonReader.tryParseInt(value, port);
		parsedPort = port.getValue();
		if(parsed)
		{
			return parsedPort;
		}
		return 3478;
	}
	
	public void setBundlePolicy(CandidateMode value)
	{
		this.bundlePolicy = value;
	}
	
	public void setBindAddress(String value)
	{
		this.bindAddress = value;
	}
	
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	public void setTransport(License value)
	{
		this.transport = value;
	}
	
	public void setCipherSuites(CipherSuite[] value)
	{
		this.cipherSuites = value;
	}
	
	public void setMinVersion(DtlsSettings value)
	{
		this.minVersion = value;
	}
	
	public void setMaxVersion(DtlsSettings value)
	{
		this.maxVersion = value;
	}
	
	public void setDefaultVersion(DtlsSettings value)
	{
		this.defaultVersion = value;
	}
	
	public void setPollMillis(int value)
	{
		this.pollMillis = value;
	}
	
	public void setUsername(String value)
	{
		this.username = value;
	}
	
	public void setPassword(String value)
	{
		this.password = value;
	}
	
	public void setRealm(String value)
	{
		this.realm = value;
	}
	
	public void setTimeoutMillis(int value)
	{
		this.timeoutMillis = value;
	}
	
	/**
	 * Null clears the whole list. Any other value replaces it with a one-element list. The other
	 * single-server setters behave the same way.
	 */
	public void setStunServer(String value)
	{
		if(value == null)
		{
			setStunServers(null);
			return;
		}
		setStunServers(new String[]{value});
	}
	
	public void setStunServers(String[] value)
	{
		this.stunServers = value;
	}
	
	public void setTurnServer(String value)
	{
		if(value == null)
		{
			setTurnServers(null);
			return;
		}
		setTurnServers(new String[]{value});
	}
	
	public void setTurnServers(String[] value)
	{
		this.turnServers = value;
	}
	
	public void setRelayServer(String value)
	{
		if(value == null)
		{
			setRelayServers(null);
			return;
		}
		setRelayServers(new String[]{value});
	}
	
	public void setRelayServers(String[] value)
	{
		this.relayServers = value;
	}
	
	public void setRtpPortMax(int value)
	{
		// Evenness is checked before range, so 1025 reports the even-port error.
		if((value % 2) == 1)
		{
			throw sneakyThrow(new Exception("RTP port numbers must be even."));
		}
		if(value < 1024 || value > 65534)
		{
			throw sneakyThrow(new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534."));
		}
		this.rtpPortMax = value;
	}
	
	public void setRtpPortMin(int value)
	{
		if((value % 2) == 1)
		{
			throw sneakyThrow(new Exception("RTP port numbers must be even."));
		}
		if(value < 1024 || value > 65534)
		{
			throw sneakyThrow(new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534."));
		}
		this.rtpPortMin = value;
	}
	
	public void setRtcpPortMax(int value)
	{
		// RTCP ports are only range-checked. They need not be even.
		if(value < 1024 || value > 65534)
		{
			throw sneakyThrow(new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534."));
		}
		this.rtcpPortMax = value;
	}
	
	public void setRtcpPortMin(int value)
	{
		if(value < 1024 || value > 65534)
		{
			throw sneakyThrow(new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534."));
		}
		this.rtcpPortMin = value;
	}
	
	public void setSignalingServer(String value)
	{
		if(value == null)
		{
			setSignalingServers(null);
			return;
		}
		setSignalingServers(new String[]{value});
	}
	
	public void setSignalingServers(String[] value)
	{
		this.signalingServers = value;
	}
	
	public void setServer(String value)
	{
		setSignalingServer(value);
	}
	
	// Keeps the host of the current signaling server, or uses the loopback address.
	public void setSignalingPort(int value)
	{
		String existing;
		String host = null;
		IntHolder port = new IntHolder(0);
		boolean parsed;
		
		existing = getSignalingServer();
		if(existing != null)
		{
			Holder hostHolder = new Holder(host);
			parsed = parseServerAddress(existing, hostHolder, port);
			host = ((String)(hostHolder.getValue()));
			port.getValue();
			// A parse failure is only logged. The port is still written, and the host falls back
			// to loopback.
			if(!parsed)
			{
				Log.error("Could not parse existing server address.");
			}
		}
		if(host == null)
		{
			host = "127.0.0.1";
		}
		// Only the port is replaced, e.g. "srv:80" with 5000 becomes "srv:5000".
		setSignalingServer(Messages.format("{0}:{1}", (Object)(host), (Object)(IntegerFormatter.format(value))));
	}
	
	// Orders audio streams first, then video, then all others.
	public void setStreams(MediaDescription[] value)
	{
		ArrayList<MediaDescription> links;
		
		if(value == null)
		{
			throw sneakyThrow(new Exception("Streams cannot be null."));
		}
		
		// Order within each group is kept as given. A null element throws when its media type is
		// read.
		links = new ArrayList<MediaDescription>();
		for(StreamType type : new StreamType[]{StreamType.Audio, StreamType.Video})
		{
			for(MediaDescription link : value)
			{
				if(Asn1Cast.equalsNullSafe(link.getMediaType(), type))
				{
					links.add(link);
				}
			}
		}
		for(MediaDescription link : value)
		{
			if(!Asn1Cast.equalsNullSafe(link.getMediaType(), StreamType.Audio) &&
				!Asn1Cast.equalsNullSafe(link.getMediaType(), StreamType.Video))
			{
				links.add(link);
			}
		}
		// A new array is stored, so later changes to the argument array do not affect the stored
		// order.
		this.streams = links.toArray(new MediaDescription[0]);
	}
	
	public void setUseStun(boolean value)
	{
		this.useStun = value;
	}
	
	public void setUseTurn(boolean value)
	{
		this.useTurn = value;
	}
	
	public void setUseRelay(boolean value)
	{
		this.useRelay = value;
	}
	
	public void setExtensions(VirtualAdapter[] value)
	{
		this.extensions = value;
	}
	
	// Throws a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// It is declared to return a value so callers can write "throw". It never returns
		// normally.
		throw (T)thrown;
	}
}
