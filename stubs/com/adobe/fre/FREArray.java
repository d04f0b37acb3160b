// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

/** An array of values; setting past the end grows it (the gap holds nulls). */
public class FREArray extends FREObject {
    private final List<FREObject> items;

    private FREArray(List<FREObject> items) {
        super(items);
        this.items = items;
    }

    public static FREArray newArray(int length) {
        List<FREObject> items = new ArrayList<FREObject>();
        for (int i = 0; i < length; i++) {
            items.add(null);
        }
        return new FREArray(items);
    }

    public long getLength() {
        return items.size();
    }

    public FREObject getObjectAt(long index) {
        return items.get((int) index);
    }

    public void setObjectAt(long index, FREObject item) {
        while (items.size() <= index) {
            items.add(null);
        }
        items.set((int) index, item);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (FREObject item : items) {
            text.append(' ').append(item);
        }
        return text.append(" ]").toString();
    }
}
