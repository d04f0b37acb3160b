/*
 * Holds a channel name and an optional tag, and converts single tags or arrays to and from JSON
 * through MessageCodec.
 */
package app.json;

import codec.binary.LazyValue;

/**
 * A channel with an application tag.
 */
public class ChannelTag extends LazyValue {
  private String channel;
  private String tag;

  public ChannelTag(String channel) {
    setChannel(channel);
  }

  public ChannelTag(String channel, String tag) {
    setChannel(channel);
    setTag(tag);
  }

  public String getChannel() {
    return channel;
  }

  public String getTag() {
    return tag;
  }

  /**
   * Both setters, including when the constructors call them, call setLoading(true), the flag
   * Extensible.setDirty also sets, so every change marks the tag for serialization.
   */
  public void setChannel(String channel) {
    this.channel = channel;
    super.setLoading(true);
  }

  public void setTag(String tag) {
    this.tag = tag;
    super.setLoading(true);
  }

  public static ChannelTag parse(String json) {
    return MessageCodec.parseChannelTag(json);
  }

  public static ChannelTag[] parseArray(String json) {
    return MessageCodec.parseChannelTags(json);
  }

  public String toJson() {
    return MessageCodec.serializeChannelTag(this);
  }

  public static String toJson(ChannelTag[] tags) {
    return MessageCodec.serializeChannelTags(tags);
  }
}
