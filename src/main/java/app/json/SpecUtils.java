/*
 * Converts subscription specs between a comma-separated string and arrays, and converts records
 * (JsonProperty) between keys and arrays. Each parse splits on commas, and each check validates on
 * request and then clones the array, so the caller's array is never the one stored. The join
 * helpers go the other way. Validation failures are checked exceptions thrown unchecked through
 * sneakyThrow.
 */
package app.json;

import codec.binary.DecodeCallback;
import codec.binary.Messages;

/**
 * Helpers for a message's subscription specs (channels) and bound targets (records). A spec
 * string holds several channels or keys separated by commas.
 */
public class SpecUtils {
  public static String joinSpecs(String[] specs) {
    // Null in, null out; ["/a", "/b"] becomes "/a,/b".
    return specs == null ? null : Messages.join(",", specs);
  }

  public static String[] copySpecs(String[] specs) {
    // Clones the array, so the array is new but the strings in it are shared.
    return specs == null ? null : specs.clone();
  }

  public static String[] parseSpecs(String spec, boolean validate) {
    // "/a,/b" is split into ["/a", "/b"], which is then checked and copied.
    return spec == null ? null : checkSpecs(Messages.split(spec, new char[]{','}), validate);
  }

  /**
   * With validate set, an invalid channel throws; the array is copied.
   */
  public static String[] checkSpecs(String[] specs, boolean validate) {
    if (specs == null) {
      return null;
    }
    if (validate) {
      for (String spec : specs) {
        // A fresh callback for each spec collects the validator's message for that spec alone.
        DecodeCallback error = new DecodeCallback(null);
        if (!ChannelValidator.isValid(spec, error)) {
          throw sneakyThrow(new Exception(Messages.format("Invalid channel. {0}", error.getValue())));
        }
      }
    }
    return specs.clone();
  }

  public static String joinTargetSpecs(JsonProperty[] targets) {
    return joinSpecs(targetSpecList(targets));
  }

  public static String[] targetSpecList(JsonProperty[] targets) {
    if (targets == null) {
      return null;
    }
    String[] keys = new String[targets.length];
    for (int i = 0; i < targets.length; i++) {
      // Only keys are kept; the records' values are dropped.
      keys[i] = targets[i].getKey();
    }
    return keys;
  }

  public static JsonProperty firstTarget(JsonProperty[] targets) {
    return targets == null || targets.length == 0 ? null : targets[0];
  }

  public static JsonProperty[] copyTargets(JsonProperty[] targets) {
    return targets == null ? null : targets.clone();
  }

  public static JsonProperty[] parseTargets(String spec, boolean validate) {
    return spec == null ? null : parseTargetSpecs(Messages.split(spec, new char[]{','}), validate);
  }

  /**
   * Each key becomes a record with no value.
   */
  public static JsonProperty[] parseTargetSpecs(String[] specs, boolean validate) {
    if (specs == null) {
      return null;
    }
    JsonProperty[] targets = new JsonProperty[specs.length];
    for (int i = 0; i < specs.length; i++) {
      // Keys are wrapped as given; an empty key is only rejected by checkTargets, and only when
      // validate is set.
      targets[i] = new JsonProperty(specs[i]);
    }
    return checkTargets(targets, validate);
  }

  public static JsonProperty[] toTargets(JsonProperty target, boolean validate) {
    // Wraps one record in a one-element array, so single and multiple records go through the same
    // check.
    return target == null ? null : checkTargets(new JsonProperty[]{target}, validate);
  }

  /**
   * With validate set, a null record or an empty key throws; the array is copied.
   */
  public static JsonProperty[] checkTargets(JsonProperty[] targets, boolean validate) {
    if (targets == null) {
      return null;
    }
    if (validate) {
      for (JsonProperty target : targets) {
        if (target == null || Messages.isNullOrEmpty(target.getKey())) {
          throw sneakyThrow(new Exception("A record must have a key."));
        }
      }
    }
    return targets.clone();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
