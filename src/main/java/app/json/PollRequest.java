/*
 * Carrier for a poll that holds a payload as bytes or text, a connection type and a timeout. Only
 * the constructor sets the payload, and the two getters derive the missing form on first read and
 * cache it. getTag reads the unquoted "fm.tag" extension.
 */
package app.json;

import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;

public abstract class PollRequest extends Carrier {
   ConnectionType transport;
   byte[] data;
   String text;
   private int timeout;

   public PollRequest(String text, byte[] data, ConnectionType transport, int to) {
      // The LongPolling default is overwritten three lines later by the transport argument, so a
      // null argument leaves the transport null.
      this.transport = ConnectionType.LongPolling;
      this.text = text;
      this.data = data;
      this.transport = transport;
      this.setTimeout(to);
   }

   public ConnectionType getTransport() {
      return this.transport;
   }

   /**
    * Decodes the unquoted text when no bytes are held and caches the result. A failed decode
    * caches null, so the next call tries again.
    */
   public byte[] getData() {
      byte[] result = this.data;
      String resultText = this.text;
      if(result != null) {
         return result;
      } else {
         if(resultText != null) {
            DecodeCallback file = new DecodeCallback(result);
            boolean success = DigestCodec.tryDecode(JsonUtils.unquote(resultText), file);
            result = (byte[])file.getValue();
            if(!success) {
               result = null;
            }

            this.data = result;
            return result;
         } else {
            return null;
         }
      }
   }

   /**
    * Builds the quoted toBase64 text from the bytes when no text is held and caches it.
    */
   public String getText() {
      String resultText = this.text;
      byte[] result = this.data;
      if(resultText != null) {
         return resultText;
      } else {
         if(result != null) {
            resultText = JsonUtils.quote(DigestCodec.toBase64(result));
            this.text = resultText;
            return resultText;
         } else {
            return null;
         }
      }
   }

   public boolean hasData() {
      return this.getData() != null;
   }

   public int getTimeout() {
      return this.timeout;
   }

   /**
    * Unquotes the raw value stored under the "fm.tag" extension.
    */
   public String getTag() {
      return JsonUtils.unquote(super.getExtension("fm.tag"));
   }

   public void setTimeout(int values) {
      this.timeout = values;
   }
}
