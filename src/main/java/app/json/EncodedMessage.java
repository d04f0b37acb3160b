package app.json;

import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;

/**
 * Holds one payload as raw bytes, as a quoted base64 JSON string, or both. Whichever form is
 * missing is built from the other on first read and cached.
 */
public class EncodedMessage extends ErrorInfo
{
   String name;
   byte[] data;
   String encoded;

   /**
    * The name of this payload.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Gets the decoded binary data.
    * @return The decoded bytes, else null.
    */
   public byte[] decodeData()
   {
      byte[] decoded = null;
      byte[] dataArray = data;
      String base64 = encoded;
      
      // If there is binary already...
      if (dataArray != null)
      {
         decoded = dataArray;
      }
      // Else, if there is a JSON payload...
      else if (base64 != null)
      {
         // If decoding fails, data stays null and encoded is kept, so every later call tries the
         // decode again and returns null.
         DecodeCallback<byte[]> callback = new DecodeCallback(data);
         boolean success = DigestCodec.tryDecode(JsonUtils.unquote(base64), callback);
         decoded = callback.getValue();
         if (!success)
            decoded = null;
         data = decoded;
      }
      return decoded;
   }
   
   /**
    * Gets the encoded JSON payload.
    * @return A quoted string, else null.
    */
   public String encodeData()
   {
      String json = null;
      String cached = encoded;
      byte[] dataArray = data;
      
      // If there is JSON already...
      if (cached != null)
      {
         json = cached;
      }
      // Else, if there is binary...
      else if (dataArray != null)
      {
         // Once encoded is set it is returned as is, so later writes to data are not reflected
         // here.
         json = DigestCodec.toBase64(dataArray);
         json = JsonUtils.quote(json);
         encoded = json;
      }
      return json;
   }

   /**
    * Determines whether the data payload is non-empty.
    */
   public boolean hasData()
   {
      // An empty byte array still counts as data. Only a missing or undecodable payload gives
      // false.
      byte[] content = decodeData();
      return (content != null);
   }
   
   /**
    * Gets the tag.
    */
   public String getTag()
   {
      return JsonUtils.unquote(super.getField("fm.tag"));
   }

}
