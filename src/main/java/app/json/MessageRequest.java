package app.json;

import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Holds a channel name and a payload as bytes or JSON. Each setter clears the other form, and each
 * getter fills in the missing form lazily and caches it.
 */
public class MessageRequest extends Request
{
   String name;
   byte[] data;
   String json;
   private Callback2 responseCallback;
   private Callback2 statusCallback;
   private Callback2 failureCallback;
   

   /**
    * The name of the channel.
    */
   public String getName()
   {
     return name;
   }
   /**
    * The binary value.
    */
   public byte[] getData()
   {
      byte[] decoded = null;
      byte[] dataArray = this.data;
      String jData = this.json;
      // If there is binary already...
      if (dataArray != null)
      {
         decoded = dataArray;
      }
      // Else, if there is a JSON payload...
      else if (jData != null)
      {
         // A failed decode returns null and leaves data null, so every call retries the decode.
         DecodeCallback<byte[]> callback = new DecodeCallback(this.data);
         boolean success = DigestCodec.tryDecode(JsonUtils.unquote(jData), callback);
         decoded = callback.getValue();
         if (!success)
            decoded = null;
         this.data = decoded;
      }
      return decoded;
   }
   /**
    * The JSON value.
    */
   public String getJson()
   {
      String json = null;
      String jData = this.json;
      byte[] dataArray = this.data;
      // If there is JSON already...
      if (jData != null)
      {
         json = this.json;
      }
      // Else, if there is binary...
      else if (dataArray != null)
      {
         // The bytes are turned into quoted base64 and cached in json. data is kept, so getData
         // still returns the original array.
         json = DigestCodec.toBase64(dataArray);
         json = JsonUtils.quote(json);
         this.json = json;
      }
      return json;
   }

   /**
    * Determines whether the data payload is non-empty.
    */
   public boolean hasData()
   {
      // An empty byte array counts as data. Null is returned only when both forms are null or the
      // decode fails.
      byte[] content = getData();
      return (content != null);
   }

   public Callback2 getResponseCallback()
   {
      return responseCallback;
   }

   public Callback2 getStatusCallback()
   {
      return statusCallback;
   }

   public Callback2 getFailureCallback()
   {
      return failureCallback;
   }

   /**
    * Gets the tag.
    */
   public String getTag()
   {
      return JsonUtils.unquote(super.<String>getField("fm.tag"));
   }

   /**
    * The channel is validated first, so an invalid name throws before the data or tag is stored.
    */
   public MessageRequest(String name, byte[] data, String tag)
   {
      super();
      setChannel(name);
      setData(data);
      setTag(tag);
   }

   public MessageRequest(String name, String json)
   {
      this(name, json, null);
   }

   public MessageRequest(String name, byte[] data)
   {
      this(name, data, null);
   }

   public MessageRequest(String name, String json, String tag)
   {
      super();
      setChannel(name);
      setJson(json);
      setTag(tag);
   }
   /**
    * @param name The new Name value.
    */
   public void setChannel(String name)
   {
      // On failure this throws with the validator's message and leaves the previous name
      // unchanged.
      String message;
      // Validate the channel.
      DecodeCallback<String> out = new DecodeCallback(null);
      boolean valid = ChannelHelper.tryValidateChannel(name, out);
      message = out.getValue();
      if (!valid)
         throw sneakyThrow(new Exception(Messages.format("Invalid channel. {0}", (Object)message)));
      this.name = name;
   }
   /**
    * Sets the binary value.
    */
   public void setData(byte[] data)
   {
      // Discard the other property value.
      this.json = null;
      this.data = data;
   }
   /**
    * Sets the JSON value.
    */
   public void setJson(String json)
   {
      // Null is accepted and leaves both payload forms null. Any other value must be valid JSON,
      // or nothing is changed.
      if ((json != null) && !JsonUtils.isValidJson(json))
         throw sneakyThrow(new Exception("The value is not valid JSON."));
      this.json = json;
      // Discard the other property value.
      this.data = null;
   }

   public void setResponseCallback(Callback2 callback)
   {
      this.responseCallback = callback;
   }

   public void setStatusCallback(Callback2 callback)
   {
      this.statusCallback = callback;
   }

   public void setFailureCallback(Callback2 callback)
   {
      this.failureCallback = callback;
   }

   /**
    * Sets the tag.
    */
   public void setTag(String value)
   {
      // Stored quoted under fm.tag; getTag unquotes it. Unlike SubscribeRequest, a null tag is not
      // replaced with a default.
      super.putField("fm.tag", JsonUtils.quote(value), false);
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }

   // The names the callers use: success gets the response, then failure and complete.
   public void setOnSuccess(Callback2 callback)
   {
      setResponseCallback(callback);
   }

   public void setOnFailure(Callback2 callback)
   {
      setFailureCallback(callback);
   }

   public void setOnComplete(Callback2 callback)
   {
      setStatusCallback(callback);
   }
}
