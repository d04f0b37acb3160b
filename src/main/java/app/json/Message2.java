package app.json;

import codec.binary.DateValue;

public abstract class Message2 extends Extensible {
   private DateValue headers;
   private BayeuxClient body;

   protected Message2() {
      this.headers = new DateValue();
   }

   public BayeuxClient getBody() {
      return this.body;
   }

   public DateValue getHeaders() {
      return this.headers;
   }

   public void setBody(BayeuxClient values) {
      this.body = values;
   }

   public void setHeaders(DateValue values) {
      // The caller's holder is not kept; only its value is copied into a new DateValue. A null
      // argument throws here.
      if(values.hasValue()) {
         this.headers = new DateValue(values.getValue());
      } else {
         this.headers = new DateValue(null);
      }

   }

   // The names the callers use: the client is the body, the timestamp the headers.
   public BayeuxClient getClient() {
      return getBody();
   }

   public void setClient(BayeuxClient client) {
      setBody(client);
   }

   public DateValue getTimestamp() {
      return getHeaders();
   }

   public void setTimestamp(DateValue timestamp) {
      setHeaders(timestamp);
   }

   // The names the chat helper uses: the options are the timestamp, the settings the extensions.
   public DateValue getOptions() {
      return getTimestamp();
   }

   public void setOptions(DateValue timestamp) {
      setTimestamp(timestamp);
   }

   public Extensions getSettings() {
      return getExtensions();
   }
}
