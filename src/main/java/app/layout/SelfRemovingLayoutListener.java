/*
 * Runs on each global layout pass of the owner's container until syncSize reports success, then
 * unregisters itself from the container's ViewTreeObserver so later layouts no longer call it.
 */
package app.layout;

import android.os.Build;
import android.view.ViewTreeObserver;

import codec.binary.Log;

class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final OverlayViewLayout owner;

    SelfRemovingLayoutListener(OverlayViewLayout ref)
    {
        owner = ref;
    }

    @SuppressWarnings("deprecation")
    public void onGlobalLayout()
    {
        if (owner.syncSize()) {
            // When the layout function returns true, we can discontinue listening for changes.
            ViewTreeObserver vto = owner.container.getViewTreeObserver();

            try {
                // Below API level 16 only the older removal method exists. Newer levels use the
                // renamed one, with a fallback to the old one if the runtime lacks it. Any
                // exception is logged, not thrown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeGlobalOnLayoutListener(this);
                }
                else {
                    try {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    catch (NoSuchMethodError e2) {
                        vto.removeGlobalOnLayoutListener(this);
                    }
                }
            }
            catch (Exception t) {
                Log.errorWithCause("Could not remove global layout listener.", t);
            }
        }
    }
}
