/*
 * Gives every message and argument class an extensions map that is never null, and marks the
 * object dirty whenever an extension changes. The alias methods for attribute, extension value
 * JSON, field and settings all go to the same get/set pair. Static helpers pass record and channel
 * arrays to SpecUtils to be checked and copied. copyFrom merges another object's dynamic values
 * into this one.
 */
package app.json;

import codec.binary.AttributeMap;
import java.util.HashMap;

/**
 * Base of the message and argument classes. Extension values (the fm.* names) are held as JSON
 * text in an Extensions map; the dynamic values come from AttributeMap.
 */
public abstract class Extensible extends AttributeMap {
   private Extensions extensions;

   protected Extensible() {
      // Starting with an empty map lets getExtension and setExtension use it without null checks.
      extensions = new Extensions();
   }

   public Extensions getExtensions() {
      return extensions;
   }

   /**
    * Null stands for no extensions, so getExtensions never returns null.
    */
   public void setExtensions(Extensions value) {
      extensions = value == null ? new Extensions() : value;
      setDirty(true);
   }

   public String getExtension(String name) {
      return extensions.get(name);
   }

   public void setExtension(String name, String json, boolean validate) {
      extensions.put(name, json, validate);
      // Runs only after put returns, so if put throws, the dirty flag is left unchanged.
      setDirty(true);
   }

   public void setExtension(String name, String json) {
      setExtension(name, json, true);
   }

   // The other names the subclasses use for the extension value.
   public String getAttribute(String name) {
      return getExtension(name);
   }

   public void setAttribute(String name, String json, boolean validate) {
      setExtension(name, json, validate);
   }

   public String getExtensionValueJson(String name) {
      return getExtension(name);
   }

   public void setExtensionValueJson(String name, String json, boolean validate) {
      setExtension(name, json, validate);
   }

   @SuppressWarnings("unchecked")
   public <T> T getField(String name) {
      // The cast is unchecked: the stored value is a String, so asking for another type fails with
      // ClassCastException only where the caller uses the result.
      return (T) getExtension(name);
   }

   public void putField(String name, String json, boolean validate) {
      setExtension(name, json, validate);
   }

   /**
    * A dirty value is written again the next time it is serialized.
    */
   protected void setDirty(boolean dirty) {
      super.setLoading(dirty);
   }

   // The record-array helpers of the args classes (Session, UnbindRequest): records going in are
   // checked (each needs a key), arrays going out are copies.
   public static JsonProperty firstOf(JsonProperty[] records) {
      return SpecUtils.firstTarget(records);
   }

   public static JsonProperty[] copyOut(JsonProperty[] records) {
      return SpecUtils.copyTargets(records);
   }

   public static JsonProperty[] toArray(JsonProperty record) {
      return SpecUtils.toTargets(record, true);
   }

   public static JsonProperty[] copyIn(JsonProperty[] records) {
      return SpecUtils.checkTargets(records, true);
   }

   // The channel-array helpers of the args and event classes (Resource, Batch ...).
   public static String singleOf(String[] channels) {
      return SpecUtils.joinSpecs(channels);
   }

   public static String[] copyOf(String[] channels) {
      return SpecUtils.copySpecs(channels);
   }

   public static String[] arrayOf(String channels) {
      // Passes true, unlike ChannelHelper.splitNames, which passes false.
      return SpecUtils.parseSpecs(channels, true);
   }

   public static String[] checkedCopyOf(String[] channels) {
      return SpecUtils.checkSpecs(channels, true);
   }

   /**
    * The extensions under the name the chat helper uses (setSettings(args.getSettings())).
    */
   public void setSettings(Extensions value) {
      setExtensions(value);
   }

   /**
    * Adds the other's dynamic values to these (a value of the same key is replaced); the chat
    * helper calls it setSource.
    */
   public void copyFrom(Extensible other) {
      // This merges rather than replaces: keys found only in this object stay. A non-String key in
      // the other's values throws ClassCastException partway through, and the keys already copied
      // remain.
      HashMap values = other.copyValues();
      for (Object key : values.keySet()) {
         putValue((String) key, values.get(key));
      }
   }

   public void setSource(Extensible other) {
      copyFrom(other);
   }
}
