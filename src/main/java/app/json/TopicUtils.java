/*
 * Names the protocol's meta channels and converts between a channel and its FrameType. It also
 * offers wildcard helpers for subscription patterns. frameTypeOf tests the exact meta names before
 * the service prefix, and channelOf inverts it for the kinds that have one fixed channel. matches,
 * isWildcard and isCanonical only compare prefixes, suffixes and slashes; they never split a
 * channel into segments.
 */
package app.json;

/**
 * The meta channels of the protocol and the kind of message each channel stands for. The client
 * and the server stand-in both use these names.
 */
public class TopicUtils {
  public static final String CONNECT = "/meta/handshake";
  public static final String STREAM = "/meta/connect";
  public static final String DISCONNECT = "/meta/disconnect";
  public static final String BIND = "/meta/bind";
  public static final String UNBIND = "/meta/unbind";
  public static final String SUBSCRIBE = "/meta/subscribe";
  public static final String UNSUBSCRIBE = "/meta/unsubscribe";
  public static final String NOTIFY = "/meta/notify";
  public static final String META_PREFIX = "/meta/";
  public static final String SERVICE_PREFIX = "/service/";

  /**
   * Any channel that is neither a meta nor a service channel is a publish; null has no kind.
   */
  public static FrameType frameTypeOf(String channel) {
    if (channel == null) {
      return null;
    }
    // These are exact comparisons, so "/meta/handshake/" or a different case does not match here.
    if (channel.equals(CONNECT)) return FrameType.Connect;
    if (channel.equals(STREAM)) return FrameType.Stream;
    if (channel.equals(DISCONNECT)) return FrameType.Disconnect;
    if (channel.equals(BIND)) return FrameType.Bind;
    if (channel.equals(UNBIND)) return FrameType.Unbind;
    if (channel.equals(SUBSCRIBE)) return FrameType.Subscribe;
    if (channel.equals(UNSUBSCRIBE)) return FrameType.Unsubscribe;
    if (channel.equals(NOTIFY)) return FrameType.Notify;
    // Checked after the meta names. "/service/echo" gives Service, and "/chat" falls through to
    // Publish.
    if (channel.startsWith(SERVICE_PREFIX)) return FrameType.Service;
    return FrameType.Publish;
  }

  /**
   * The channel that carries a kind of message; a service or publish has no single channel, so
   * this gives null for them.
   */
  public static String channelOf(FrameType type) {
    if (type == null) {
      return null;
    }
    switch (type) {
      case Connect: return CONNECT;
      case Stream: return STREAM;
      case Disconnect: return DISCONNECT;
      case Bind: return BIND;
      case Unbind: return UNBIND;
      case Subscribe: return SUBSCRIBE;
      case Unsubscribe: return UNSUBSCRIBE;
      case Notify: return NOTIFY;
      // Service and Publish land here, so channelOf(frameTypeOf(c)) only gives c back for the meta
      // kinds.
      default: return null;
    }
  }

  /**
   * A channel ending in a "*" segment ("/a/*" or "/a/**") names a group of channels.
   */
  public static boolean isWildcard(String channel) {
    return channel != null && (channel.endsWith("/*") || channel.endsWith("/**"));
  }

  /**
   * The subscription spec of a wildcard channel is the pattern itself.
   */
  public static String expandWildcard(String channel) {
    // Returns the argument unchanged, null included.
    return channel;
  }

  /**
   * Meta channels are canonical: their message carries its own specs, so setting the channel
   * leaves them alone.
   */
  public static boolean isCanonical(String channel) {
    // Only the prefix is tested, so any name under /meta/ counts as canonical.
    return channel != null && channel.startsWith(META_PREFIX);
  }

  /**
   * True when the pattern (a channel, "/a/*" for one more segment, "/a/**" for any more) covers the
   * channel.
   */
  public static boolean matches(String pattern, String channel) {
    if (pattern == null || channel == null) {
      return false;
    }
    if (pattern.endsWith("/**")) {
      return channel.startsWith(pattern.substring(0, pattern.length() - 2));
    }
    if (pattern.endsWith("/*")) {
      String prefix = pattern.substring(0, pattern.length() - 1);
      // The rest after the prefix must be non-empty and have no slash. "/a/b" matches; "/a/" and
      // "/a/b/c" do not.
      return channel.startsWith(prefix) && channel.indexOf('/', prefix.length()) < 0 && channel.length() > prefix.length();
    }
    // A pattern with neither suffix must equal the channel exactly.
    return pattern.equals(channel);
  }
}
