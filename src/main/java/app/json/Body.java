/*
 * Holds a message payload that can be set either as raw bytes or as JSON text, along with a
 * content type, a chunked flag, metadata and a validation switch. A setter stores only one of the
 * two payload forms. The other form is derived on first read and cached: bytes come from decoding
 * the unquoted text, and text comes from quoting the toBase64 form of the bytes. Every setter
 * except setValidating marks the object dirty through Extensible. Validation is on by default, so
 * setText rejects non-JSON strings unless validation is switched off first.
 */
package app.json;

import codec.binary.DateValue;
import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;

public abstract class Body extends Extensible {
   String text;
   byte[] data;
   private String contentType;
   private boolean chunked;
   private DateValue metadata;
   private boolean validating;

   public Body() {
      this.metadata = new DateValue();
      // Validation is enabled before any setText call can run, so text set later is checked as
      // JSON by default.
      this.setValidating(true);
   }

   /**
    * Returns the stored bytes if present; otherwise it decodes the unquoted text through
    * DecodeCallback and caches the result. A failed decode stores null, so every later call
    * retries the decode. If both fields are null, the result is null.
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
    * Returns the stored text if present; otherwise it builds the quoted toBase64 string of the
    * bytes and caches it. After that, both forms are held, and neither getter converts again until
    * a setter clears one of them.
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

   public String getContentType() {
      return this.contentType;
   }

   /**
    * Calls getData, so it can decode and cache bytes as a side effect.
    */
   public boolean hasData() {
      return this.getData() != null;
   }

   public boolean isChunked() {
      return this.chunked;
   }

   public DateValue getMetadata() {
      return this.metadata;
   }

   public boolean isValidating() {
      return this.validating;
   }

   public void setData(byte[] values) {
      // Clearing the text stops it from disagreeing with the new bytes; getText rebuilds it from
      // them on demand.
      this.text = null;
      this.data = values;
      super.setDirty(true);
   }

   public void setText(String values) {
      try {
         // A null value skips the check and leaves both forms null. With validation on, invalid
         // JSON throws before any field changes.
         if(this.isValidating() && values != null && !JsonUtils.isValidJson(values)) {
            throw new Exception("The value is not valid JSON.");
         }

         this.text = values;
         this.data = null;
         super.setDirty(true);
      } catch (Throwable thrown) {
         // Rethrows the throwable unchanged without a checked declaration, so callers of setText
         // see it as if unchecked.
         throw sneakyThrow(thrown);
      }
   }

   public void setContentType(String value) {
      this.contentType = value;
      super.setDirty(true);
   }

   public void setChunked(boolean value) {
      this.chunked = value;
      super.setDirty(true);
   }

   public void setMetadata(DateValue value) {
      this.metadata = value;
      super.setDirty(true);
   }

   public void setValidating(boolean value) {
      // Unlike the other setters, this one does not mark the object dirty.
      this.validating = value;
   }

   // The message-field names callers use: the data as JSON text, the error, the successful flag,
   // the timestamp and the validation flag.
   public String getDataJson() {
      return this.getText();
   }

   public void setDataJson(String value) {
      this.setText(value);
   }

   public String getError() {
      // Error shares the contentType field, so setting either one changes both.
      return this.getContentType();
   }

   public void setError(String value) {
      this.setContentType(value);
   }

   public boolean isSuccessful() {
      // Successful is the chunked flag, so setSuccessful also marks the object dirty.
      return this.isChunked();
   }

   public boolean getSuccessful() {
      return this.isChunked();
   }

   public void setSuccessful(boolean value) {
      this.setChunked(value);
   }

   public DateValue getTimestamp() {
      return this.getMetadata();
   }

   public void setTimestamp(DateValue value) {
      this.setMetadata(value);
   }

   public boolean getValidate() {
      return this.isValidating();
   }

   public void setValidateJson(boolean value) {
      this.setValidating(value);
   }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
