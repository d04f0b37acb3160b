// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

/**
 * A value passed between the app and the extension: a String, Integer, Double or Boolean here
 * (arrays and byte arrays are the subclasses). A conversion to the wrong type throws
 * ClassCastException. toString() gives the value in host.ExtensionHost's token syntax.
 */
public class FREObject {
    final Object value;

    FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public String getAsString() {
        if (!(value instanceof String)) {
            throw new ClassCastException("not a string: " + this);
        }
        return (String) value;
    }

    public int getAsInt() {
        return ((Number) value).intValue();
    }

    public double getAsDouble() {
        return ((Number) value).doubleValue();
    }

    public boolean getAsBool() {
        return (Boolean) value;
    }

    /** Plain values have no properties; FREByteArray has "length". */
    public void setProperty(String name, FREObject property) {
        throw new IllegalStateException("no property " + name + " on " + this);
    }

    @Override
    public String toString() {
        if (value instanceof Integer) {
            return "i:" + value;
        }
        if (value instanceof Double) {
            return "d:" + value;
        }
        if (value instanceof Boolean) {
            return "b:" + value;
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : ((String) value).toCharArray()) {
            switch (c) {
            case '"': quoted.append("\\\""); break;
            case '\\': quoted.append("\\\\"); break;
            case '\n': quoted.append("\\n"); break;
            case '\r': quoted.append("\\r"); break;
            case '\t': quoted.append("\\t"); break;
            default:
                if (c < ' ') {
                    quoted.append(String.format("\\u%04x", (int) c));
                } else {
                    quoted.append(c);
                }
            }
        }
        return quoted.append('"').toString();
    }
}
