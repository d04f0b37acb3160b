/*
 * LazyValue describing a route by path, name, JsonIdentifier matcher and options map, plus the
 * endpoints built from a map keyed by Guid strings. Every setter flags loading before assigning.
 * The constructor goes through setPath and setName, which set that flag, and assigns matcher and
 * options directly.
 */
package app.model;

import codec.binary.JsonIdentifier;
import codec.binary.JsonReader;
import codec.binary.LazyValue;
import codec.binary.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Route extends LazyValue {
   private HashMap options;
   /**
    * The default identifier is replaced by the constructor's matcher argument, so it only matters
    * if a subclass reads the field earlier.
    */
   private JsonIdentifier matcher = new JsonIdentifier();
   private Endpoint[] endpoints;
   private String path;
   private String name;

   public Route(String path, String name, JsonIdentifier matcher, HashMap options) {
      this.setPath(path);
      this.setName(name);
      this.matcher = matcher;
      this.options = options;
   }

   public HashMap getOptions() {
      return this.options;
   }

   public JsonIdentifier getMatcher() {
      return this.matcher;
   }

   public Endpoint[] getEndpoints() {
      return this.endpoints;
   }

   public String getPath() {
      return this.path;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Makes one Endpoint per key, parsing each key with JsonReader.parseGuid and casting its value
    * to the Endpoint's HashMap parameters. For example, {"k1": {a:1}, "k2": {}} yields two
    * endpoints. A value that is not a HashMap throws ClassCastException. An empty map yields an
    * empty array. The array order follows the key set's iteration order.
    */
   void buildEndpoints(HashMap entries) {
      ArrayList endPoints = new ArrayList();
      Set<String> keys = (Set<String>) MapUtil.keys(entries);

      for (String key : keys) {
         endPoints.add(new Endpoint(JsonReader.parseGuid(key), (HashMap)MapUtil.asMap(entries).get(key)));
      }

      // Storing through setEndpoints also flags the route as loading.
      this.setEndpoints((Endpoint[])endPoints.toArray(new Endpoint[0]));
   }

   public void setOptions(HashMap values) {
      super.setLoading(true);
      this.options = values;
   }

   public void setMatcher(JsonIdentifier values) {
      super.setLoading(true);
      this.matcher = values;
   }

   public void setEndpoints(Endpoint[] values) {
      super.setLoading(true);
      this.endpoints = values;
   }

   public void setPath(String values) {
      super.setLoading(true);
      this.path = values;
   }

   public void setName(String values) {
      super.setLoading(true);
      this.name = values;
   }
}
