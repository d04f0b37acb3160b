/*
 * Exposes the channels a bind succeeded on in four shapes: joined string, name array, first entry
 * and list. Each is computed by ChannelHelper from the same stored array on every call.
 */
package app.json;

/**
 * Contains a list of channel specifications.
 */
public class BindSuccessEvent extends Carrier
{
   /**
    * Every accessor passes the channels array, as stored, to ChannelHelper and keeps no copy of
    * its own.
    */
   JsonProperty[] channels;


   public String joinChannels()
   {
      return ChannelHelper.joinChannels(channels);
   }


   public String[] getChannelArray()
   {
      return ChannelHelper.channelNameArray(channels);
   }


   public JsonProperty getFirstChannel()
   {
      return ChannelHelper.firstChannel(channels);
   }


   public JsonProperty[] getChannelList()
   {
      return ChannelHelper.channelList(channels);
   }
}
