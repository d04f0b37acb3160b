/*
 * Reports the first rule a channel name breaks, checked in order: emptiness, then the leading
 * slash, then the meta prefix.
 */
package app.json;

import codec.binary.DecodeCallback;

/**
 * Checks a channel name: not empty, starting with "/", and not a meta channel. The reason for a
 * failure goes to the callback.
 */
public class ChannelValidator {
  public static boolean isValid(String channel, DecodeCallback error) {
    String reason = null;
    if (channel == null || channel.length() == 0) {
      reason = "The channel cannot be null or empty.";
    } else if (channel.charAt(0) != '/') {
      reason = "The channel must start with a forward slash.";
    } else if (channel.startsWith(TopicUtils.META_PREFIX)) {
      reason = "Meta channels are reserved.";
    }
    // A non-null callback gets the outcome even on success, as null, so a reused callback never
    // keeps an earlier reason.
    if (error != null) {
      error.setValue(reason);
    }
    return reason == null;
  }
}
