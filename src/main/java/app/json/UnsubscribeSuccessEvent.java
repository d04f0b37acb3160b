/*
 * Success details for an unsubscribe: channel names read through ChannelHelper, and the tag
 * unquoted from the fm.tag field.
 */
package app.json;

import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Contains an array of channel names.
 */
public class UnsubscribeSuccessEvent extends Carrier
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
    * When there is no fm.tag field, this returns Messages.DEFAULT_TAG, so callers do not get null
    * for a missing tag.
    */
   public String getDisplayName()
   {
      // The field holds quoted JSON. Unquoting gives the bare tag, and a missing field comes back
      // null before the fallback.
      String name = JsonUtils.unquote(super.<String>getField("fm.tag"));
      if (name == null)
         name = Messages.DEFAULT_TAG;
      return name;
   }
}
