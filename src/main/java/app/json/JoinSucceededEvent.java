/*
 * Success details for a subscribe. It holds channel names read through ChannelHelper, the tag kept
 * as quoted JSON in the fm.tag field, and the retry flag.
 */
package app.json;

import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Contains an array of channel names.
 */
public class JoinSucceededEvent extends Carrier
{
   String[] names;


   public String joinNames()
   {
      return ChannelHelper.joinNames(names);
   }


   public String[] getNameArray()
   {
      return ChannelHelper.getNameArray(names);
   }


   /**
    * When there is no fm.tag field, this returns Messages.DEFAULT_TAG instead of null.
    */
   public String getDisplayName()
   {
      // The field holds quoted JSON, so it is unquoted first; a stored "chat" with quotes gives
      // chat without them.
      String name = JsonUtils.unquote(super.<String>getField("fm.tag"));
      if (name == null)
         name = Messages.DEFAULT_TAG;
      return name;
   }

   // Set when the subscribe was a retry (the request was active).
   boolean active;

   public boolean isActive()
   {
      return active;
   }

   /**
    * The first channel (the chat helper's channel); null when there are none.
    */
   public String getChannel()
   {
      // Reads the stored array directly, so the returned name is not copied.
      return names == null || names.length == 0 ? null : names[0];
   }
}
