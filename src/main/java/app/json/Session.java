/*
 * Request subtype holding a list of JsonProperty entries, a BooleanValue of settings, a closed
 * flag and open, close and error listeners. Every constructor creates a fresh settings value
 * first, because the field has no initializer. Each constructor then fills the entries from either
 * one property or an array. Entries pass through Extensible helpers on both write and read. The
 * closed flag is readable and writable only within the package.
 */
package app.json;

import codec.binary.BooleanValue;
import codec.binary.Callback2;

public class Session extends Request {
   JsonProperty[] entries;
   private BooleanValue settings;
   private boolean closed;
   private Callback2 openListener;
   private Callback2 closeListener;
   private Callback2 errorListener;

   /**
    * The Request constructor has already created the headers and params values before this body
    * runs.
    */
   public Session(JsonProperty[] values) {
      this.settings = new BooleanValue();
      this.setEntries(values);
   }

   public Session(String name, String value, boolean isActive) {
      this.settings = new BooleanValue();
      // The name, value and flag are wrapped into a single JsonProperty, which becomes the only
      // entry.
      this.setEntry(new JsonProperty(name, value, isActive));
   }

   public Session(String name, String value) {
      this.settings = new BooleanValue();
      this.setEntry(new JsonProperty(name, value));
   }

   public Session(JsonProperty value) {
      this.settings = new BooleanValue();
      this.setEntry(value);
   }

   public BooleanValue getSettings() {
      return this.settings;
   }

   boolean isClosed() {
      return this.closed;
   }

   public Callback2 getOpenListener() {
      return this.openListener;
   }

   public Callback2 getCloseListener() {
      return this.closeListener;
   }

   public Callback2 getErrorListener() {
      return this.errorListener;
   }

   /**
    * Extensible.firstOf picks the first element of the entries array.
    */
   public JsonProperty getFirstEntry() {
      return Extensible.firstOf(this.entries);
   }

   public JsonProperty[] getEntries() {
      return Extensible.copyOut(this.entries);
   }

   public void setSettings(BooleanValue values) {
      this.settings = values;
   }

   void setClosed(boolean values) {
      this.closed = values;
   }

   public void setOpenListener(Callback2 values) {
      this.openListener = values;
   }

   public void setCloseListener(Callback2 values) {
      this.closeListener = values;
   }

   public void setErrorListener(Callback2 values) {
      this.errorListener = values;
   }

   /**
    * Replaces the whole entry list with a one-element array built from the value; it does not
    * append.
    */
   public void setEntry(JsonProperty values) {
      this.entries = Extensible.toArray(values);
   }

   public void setEntries(JsonProperty[] values) {
      this.entries = Extensible.copyIn(values);
   }

   // The names the callers use for the listeners.
   public void setOnSuccess(Callback2 callback) {
      // onSuccess is stored as the open listener.
      setOpenListener(callback);
   }

   public void setOnFailure(Callback2 callback) {
      // onFailure is stored as the error listener.
      setErrorListener(callback);
   }

   public void setOnComplete(Callback2 callback) {
      // onComplete is stored as the close listener.
      setCloseListener(callback);
   }
}
