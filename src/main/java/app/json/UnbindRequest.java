/*
 * Holds the records to unbind. They are copied in through Extensible from an array, wrapped from a
 * single record, or built from a bare key with no value. The getter copies them out again.
 */
package app.json;

/**
 * Unbind args: the records to remove (only their keys count) and the success, failure and
 * complete callbacks. A sibling of Session, the bind args.
 */
public class UnbindRequest extends BaseEntity {
   JsonProperty[] records;

   public UnbindRequest(JsonProperty[] records) {
      this.records = Extensible.copyIn(records);
   }

   public UnbindRequest(JsonProperty record) {
      this.records = Extensible.toArray(record);
   }

   public UnbindRequest(String key) {
      // The key becomes a record with no value, which then takes the single-record path.
      this(new JsonProperty(key));
   }

   public JsonProperty[] getRecords() {
      return Extensible.copyOut(records);
   }
}
