// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * One context of an extension. Status events go to the listener the host sets; events dispatched
 * before the host has set it (e.g. from the subclass constructor) are held and delivered, in order,
 * when it is set.
 */
public abstract class FREContext {
    private final List<String[]> pendingEvents = new ArrayList<String[]>();
    private BiConsumer<String, String> statusListener;
    private FREObject actionScriptData;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (pendingEvents) {
            if (statusListener == null) {
                pendingEvents.add(new String[] { code, level });
            } else {
                // This stub calls the listener at once, on the caller's thread; the runtime's
                // dispatchStatusEventAsync instead queues the event for the app to receive later.
                statusListener.accept(code, level);
            }
        }
    }

    /** Host side: receives every status event (code, level) of this context. */
    public void setStatusListener(BiConsumer<String, String> listener) {
        synchronized (pendingEvents) {
            statusListener = listener;
            for (String[] event : pendingEvents) {
                listener.accept(event[0], event[1]);
            }
            pendingEvents.clear();
        }
    }

    public void setActionScriptData(FREObject data) {
        actionScriptData = data;
    }

    public FREObject getActionScriptData() {
        return actionScriptData;
    }

    private static android.app.Activity hostActivity;

    /** Host side: the activity of the app that hosts the extension (host.AndroidExtensionHost sets it). */
    public static void setHostActivity(android.app.Activity activity) {
        hostActivity = activity;
    }

    /** The hosting app's activity; null on a plain JVM (host.ExtensionHost). */
    public android.app.Activity getActivity() {
        return hostActivity;
    }
}
