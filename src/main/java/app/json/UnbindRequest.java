package app.json;

import codec.binary.Callback2;

/**
 * Unbind args: the records to remove (only their keys count) and the success, failure and
 * complete callbacks. A sibling of Session, the bind args.
 */
public class UnbindRequest extends Request {
   JsonProperty[] records;
   private Callback2 onSuccess;
   private Callback2 onFailure;
   private Callback2 onComplete;

   public UnbindRequest(JsonProperty[] records) {
      this.records = Extensible.copyIn(records);
   }

   public UnbindRequest(JsonProperty record) {
      this.records = Extensible.toArray(record);
   }

   public UnbindRequest(String key) {
      this(new JsonProperty(key));
   }

   public JsonProperty[] getRecords() {
      return Extensible.copyOut(records);
   }

   public Callback2 getOnSuccess() {
      return onSuccess;
   }

   public Callback2 getOnFailure() {
      return onFailure;
   }

   public Callback2 getOnComplete() {
      return onComplete;
   }

   public void setOnSuccess(Callback2 callback) {
      onSuccess = callback;
   }

   public void setOnFailure(Callback2 callback) {
      onFailure = callback;
   }

   public void setOnComplete(Callback2 callback) {
      onComplete = callback;
   }
}
