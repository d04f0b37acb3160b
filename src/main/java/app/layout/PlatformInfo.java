/*
 * Checks once, at class load, whether AWT is present by trying to load BufferedImage. It also
 * keeps a switchable enabled flag that starts out equal to that result. JpegCodec reads
 * isAwtMissing to choose between its Android and ImageIO paths. dumpSystemProperties lists every
 * system property as "name: value" lines, sorted by name.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class PlatformInfo {
    public static boolean isAwtMissing() {
        return awtMissing;
    }

    public static String dumpSystemProperties() {
        StringBuilder sb = new StringBuilder();
        Properties props = System.getProperties();
        List<String> keys = new ArrayList<String>();
        for (Object key : props.stringPropertyNames()) {
            keys.add((String) key);
        }
        Collections.sort(keys);
        for (Object propName : keys) {
            Object propValue = props.getProperty((String) propName);
            // %n ends each line with the platform's line separator.
            sb.append(String.format("%s: %s%n", propName, propValue));
        }
        String outputString = sb.toString();
        return outputString;
    }

    /**
     * Static initializers run in text order: this default, then the class load check below, then
     * enabled. enabled therefore sees the final result of the check.
     */
    private static boolean awtMissing = false;

    static {
        try {
            // The load fails only when the class is absent. That marks AWT as missing for the life
            // of the class.
            Class.forName("java.awt.image.BufferedImage");
        } catch (ClassNotFoundException ex) {
            awtMissing = true;
        }
    }

    // Moved here from PlatformBridge (which forwards to it) so that the layouts can read it
    // without the capture classes that PlatformBridge creates.
    private static boolean enabled = PlatformInfo.isAwtMissing();

    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
