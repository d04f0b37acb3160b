/*
 * Holds three ChannelSubscription parts, named left, right and extra, each read and written
 * through a plain accessor. parseFilter and serialize convert a filter to and from text. Both go
 * through MessageCodec's transport methods, and serialize overrides the inherited version with
 * that format.
 */
package app.json;

public class TopicFilter extends ChannelSubscription {

  private ChannelSubscription left;
  private ChannelSubscription right;
  private ChannelSubscription extra;
  
  public static TopicFilter parseFilter(String s) {
    return MessageCodec.parseTransports(s);
  }
  
  public ChannelSubscription getLeft() {
    return left;
  }
  
  public ChannelSubscription getRight() {
    return right;
  }
  
  public ChannelSubscription getExtra() {
    return extra;
  }
  
  public void setLeft(ChannelSubscription left) {
    this.left = left;
  }
  
  public void setRight(ChannelSubscription right) {
    this.right = right;
  }
  
  public void setExtra(ChannelSubscription extra) {
    this.extra = extra;
  }
  
  @Override
  public String serialize() {
    return serializeFilter(this);
  }
  public static String serializeFilter(TopicFilter filter) {
    return MessageCodec.serializeTransports(filter);
  }
}
