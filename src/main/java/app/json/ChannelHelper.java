/*
 * A thin static facade that forwards every call to SpecUtils or ChannelValidator, so the argument
 * classes share one implementation of joining, splitting, copying and checking channel names.
 */
package app.json;

import codec.binary.DecodeCallback;

/**
 * Helpers for the channel-name arrays of the argument classes; a name string holds several
 * channels separated by commas.
 */
public class ChannelHelper {
  public static String joinNames(String[] names) {
    return SpecUtils.joinSpecs(names);
  }

  public static String[] getNameArray(String[] names) {
    return SpecUtils.copySpecs(names);
  }

  /**
   * Passes false as the second argument of parseSpecs, whereas Extensible.arrayOf passes true, so
   * the two may give different results for the same string.
   */
  public static String[] splitNames(String names) {
    return SpecUtils.parseSpecs(names, false);
  }

  public static String[] copyNames(String[] names) {
    return SpecUtils.copySpecs(names);
  }

  public static String joinChannels(JsonProperty[] channels) {
    return SpecUtils.joinTargetSpecs(channels);
  }

  public static String[] channelNameArray(JsonProperty[] channels) {
    return SpecUtils.targetSpecList(channels);
  }

  public static JsonProperty firstChannel(JsonProperty[] channels) {
    return SpecUtils.firstTarget(channels);
  }

  public static JsonProperty[] channelList(JsonProperty[] channels) {
    return SpecUtils.copyTargets(channels);
  }

  /**
   * Returns true for a valid name. If a callback is given, it receives the failure reason, or null
   * on success.
   */
  public static boolean tryValidateChannel(String channel, DecodeCallback<String> error) {
    return ChannelValidator.isValid(channel, error);
  }
}
