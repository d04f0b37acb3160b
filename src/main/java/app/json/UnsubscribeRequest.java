/*
 * Holds the channel names and tag of an unsubscribe. Names come from one string split by
 * ChannelHelper or from an array copied by it. The tag lives in the base's fm.tag field as quoted
 * JSON, so reads unquote it and fall back to the default tag.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Unsubscribe args: the channels, the tag they were subscribed with, and the success, failure
 * and complete callbacks. A sibling of SubscribeRequest.
 */
public class UnsubscribeRequest extends BaseEntity {
   String[] names;

   public UnsubscribeRequest(String name) {
      // A single string may carry several channels; ChannelHelper splits it.
      this.names = ChannelHelper.splitNames(name);
   }

   public UnsubscribeRequest(String[] names) {
      setChannels(names);
   }

   public UnsubscribeRequest(String name, String tag) {
      this(name);
      // Runs after the names are set; a null tag here stores the default tag.
      setTag(tag);
   }

   public UnsubscribeRequest(String[] names, String tag) {
      this(names);
      setTag(tag);
   }

   public String[] getChannels() {
      return ChannelHelper.getNameArray(names);
   }

   public void setChannels(String[] names) {
      this.names = ChannelHelper.copyNames(names);
   }

   /**
    * Gets the tag, else the default tag.
    */
   public String getTag() {
      String name = JsonUtils.unquote(super.<String>getField("fm.tag"));
      // A missing field unquotes to null, which is replaced by the default tag.
      return name == null ? Messages.DEFAULT_TAG : name;
   }

   public void setTag(String value) {
      // Null is replaced by the default tag before quoting, so this setter never clears the field;
      // "chat" is stored with surrounding quotes.
      super.putField("fm.tag", JsonUtils.quote(value == null ? Messages.DEFAULT_TAG : value), false);
   }
}
