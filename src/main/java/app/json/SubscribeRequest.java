/*
 * Describes a subscription request made of channel names, a BooleanValue options field, a
 * package-private flag, four Callback2 slots and a tag kept in the fm.tag field of the Request
 * base. Names come in through setName, which splits one string with ChannelHelper, or through
 * setNames, which copies an array with ChannelHelper. They go out joined by getNameList or as an
 * array by getNameArray. setTag quotes the tag into fm.tag and getTag unquotes it, and both use
 * Messages.DEFAULT_TAG in place of null. The setOn methods and getChannels/setChannels are aliases
 * over the same fields.
 */
package app.json;

import codec.binary.BooleanValue;
import codec.binary.Callback2;
import codec.binary.JsonUtils;
import codec.binary.Messages;

public class SubscribeRequest extends Request
{
   /**
    * In this class it is written only by setName and setNames, each of which passes its input
    * through ChannelHelper first.
    */
   String[] names;
   /**
    * Starts as a new BooleanValue, so getOptions is non-null unless setOptions is given null.
    */
   private BooleanValue options = new BooleanValue();
   private boolean flag;
   private Callback2 successCallback;
   private Callback2 statusCallback;
   private Callback2 errorCallback;
   private Callback2 presenceCallback;

   /**
    * Each constructor sets the names first. Only the two-argument forms call setTag, so with the
    * one-argument forms getTag falls back to DEFAULT_TAG unless the base set fm.tag.
    */
   public SubscribeRequest(String name)
   {
      setName(name);
   }

   public SubscribeRequest(String[] names)
   {
      setNames(names);
   }

   public SubscribeRequest(String[] names, String tag)
   {
      setNames(names);
      setTag(tag);
   }

   public SubscribeRequest(String name, String tag)
   {
      setName(name);
      setTag(tag);
   }


   public BooleanValue getOptions()
   {
      return options;
   }

   /**
    * Gets the channel names joined into one string.
    */
   public String getNameList()
   {
      return ChannelHelper.joinNames(names);
   }

   /**
    * Gets an array of the channel names.
    */
   public String[] getNameArray()
   {
      return ChannelHelper.getNameArray(names);
   }


   boolean isFlagged()
   {
      return flag;
   }


   public Callback2 getSuccessCallback()
   {
      return successCallback;
   }

   public Callback2 getStatusCallback()
   {
      return statusCallback;
   }

   public Callback2 getErrorCallback()
   {
      return errorCallback;
   }

   public Callback2 getPresenceCallback()
   {
      return presenceCallback;
   }


   /**
    * Gets the tag, else the default tag.
    */
   public String getTag()
   {
      // The stored field is quoted, so it is unquoted before use. A null result is then replaced
      // by DEFAULT_TAG, which matches what setTag writes for null.
      String name = JsonUtils.unquote(super.<String>getField("fm.tag"));
      if (name == null)
         name = Messages.DEFAULT_TAG;
      return name;
   }


   public void setOptions(BooleanValue value)
   {
      options = value;
   }


   /**
    * Sets the channel names from a single string.
    */
   public void setName(String names)
   {
      // Replaces any earlier names entirely. How the string is split is left to
      // ChannelHelper.splitNames.
      this.names = ChannelHelper.splitNames(names);
   }


   /**
    * Sets the channel names from an array.
    */
   public void setNames(String[] names)
   {
      // The array goes through ChannelHelper.copyNames instead of being stored as given, and it
      // replaces any earlier names.
      this.names = ChannelHelper.copyNames(names);
   }


   void setFlagged(boolean value)
   {
      flag = value;
   }


   public void setSuccessCallback(Callback2 callback)
   {
      successCallback = callback;
   }

   public void setStatusCallback(Callback2 callback)
   {
      statusCallback = callback;
   }

   public void setErrorCallback(Callback2 callback)
   {
      errorCallback = callback;
   }

   public void setPresenceCallback(Callback2 callback)
   {
      presenceCallback = callback;
   }


   /**
    * Sets the tag; null falls back to the default tag.
    */
   public void setTag(String value)
   {
      // Null becomes DEFAULT_TAG before quoting. For example, setTag(null) and setTag(DEFAULT_TAG)
      // store the same field value.
      if (value == null)
         value = Messages.DEFAULT_TAG;
      String tag = JsonUtils.quote(value);
      super.putField("fm.tag", tag, false);
   }

   // The names the callers use: the channels, and the callbacks (success, failure, receive,
   // complete).
   public String[] getChannels()
   {
      // Alias for getNameArray, so callers get the helper's array form and not the raw field.
      return getNameArray();
   }

   public void setChannels(String[] names)
   {
      setNames(names);
   }

   /**
    * The aliases map success to successCallback, failure to errorCallback, receive to
    * presenceCallback and complete to statusCallback.
    */
   public void setOnSuccess(Callback2 callback)
   {
      setSuccessCallback(callback);
   }

   public void setOnFailure(Callback2 callback)
   {
      setErrorCallback(callback);
   }

   public void setOnReceive(Callback2 callback)
   {
      setPresenceCallback(callback);
   }

   public void setOnComplete(Callback2 callback)
   {
      setStatusCallback(callback);
   }
}
