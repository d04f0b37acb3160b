package app.json;

import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;

/**
 * Keeps the payload as bytes, as quoted base64 JSON, or both. Each read fills in the missing form
 * from the other and caches it.
 */
public class EncodedNotice extends ErrorInfo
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
    * Gets the decoded data.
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
         // If the decode fails, data stays null and encoded is kept, so each later call retries
         // and returns null.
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
         // The quoted base64 is cached in encoded and returned unchanged afterwards, even if data
         // is replaced.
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
      // Zero-length arrays count as data. Only null or an undecodable payload gives false.
      byte[] content = decodeData();
      return (content != null);
   }

   /**
    * Gets the tag.
    */
   public String getTag()
   {
      return JsonUtils.unquote(super.<String>getField("fm.tag"));
   }
}
