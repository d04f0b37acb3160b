/*
 * Holds a channel name array, an IntValue filter and an EnumMessage options object, and converts
 * to and from JSON through MessageCodec. Each setter stores its value and then calls
 * setLoading(true) on the LazyValue base.
 */
package app.json;

import codec.binary.IntValue;
import codec.binary.LazyValue;

/**
 * Holds channel names and related settings.
 */
public class ChannelSubscription extends LazyValue
{

   private String[] channels;
   private IntValue filter;
   private EnumMessage options;

   /**
    * filter and options start as new objects, while channels stays null until setChannels runs.
    */
   public ChannelSubscription()
   {
      filter = new IntValue();
      options = new EnumMessage();
   }

   public static ChannelSubscription parse(String json)
   {
      // Parsing goes entirely through MessageCodec.parseConfig.
      return MessageCodec.parseConfig(json);
   }

   public String[] getChannels()
   {
      return channels;
   }

   public IntValue getFilter()
   {
      return filter;
   }

   public EnumMessage getOptions()
   {
      return options;
   }


   public void setChannels(String[] value)
   {
      channels = value;
      super.setLoading(true);
   }

   public void setFilter(IntValue value)
   {
      filter = value;
      super.setLoading(true);
   }

   public void setOptions(EnumMessage value)
   {
      options = value;
      super.setLoading(true);
   }


   public String serialize()
   {
      // The instance and static forms share one path into MessageCodec.serializeConfig.
      return serializeSubscription(this);
   }

   public static String serializeSubscription(ChannelSubscription config)
   {
      return MessageCodec.serializeConfig(config);
   }

}
