/*
 * Holds the overlay and calls its notifyUpdate only when a resize is seen.
 */
package app.layout;

import android.view.View;

/**
 * Lays the overlay out again when the container's size changes. A pass that keeps the size does
 * nothing, as placing the controls itself requests another layout pass.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener
{
    final OverlayViewLayout owner;

    LayoutChangeListener(OverlayViewLayout ref)
    {
        owner = ref;
    }

    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Compares sizes, not positions: moving from (0,0,100,50) to (10,0,110,50) keeps width 100
        // and does nothing.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            owner.notifyUpdate();
        }
    }
}
