/*
 * Holds the records of a failed bind and hands callers a copy made by Extensible.copyOut, not the
 * stored array.
 */
package app.json;

/**
 * Given to the failure callback of a bind: the exception (its message "code::text" as the
 * server sent it) and the records of the request.
 */
public class BindFailureEvent extends ErrorInfo {
   JsonProperty[] records;

   public JsonProperty[] getRecords() {
      return Extensible.copyOut(records);
   }
}
