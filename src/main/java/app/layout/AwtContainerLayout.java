/*
 * Places AWT components inside one Container using the rectangles that the BaseLayoutManager
 * layout computes. The constructor registers the layout as the container's component listener, so
 * each resize calls notifyUpdate. prepareLayout then sizes the local control to the main slot and
 * each remote control to the sub-slot with the same index. Controls that are added or removed go
 * straight into or out of the container. bindControl runs listener callbacks on the AWT event
 * dispatch thread.
 */
package app.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class AwtContainerLayout extends BaseLayoutManager implements ComponentListener {
    public Container getContainer() {
        return container;
    }

    public AwtContainerLayout(Container container) {
        this(container, null);
    }

    public AwtContainerLayout(Container container, LayoutBase layoutStyle) {
        super(layoutStyle);
        this.container = container;
        // Registering here ties the layout to the container for its whole life; a null container
        // throws NullPointerException at this call.
        container.addComponentListener(this);
    }

    @Override
    public void onControlAdded(Object control) {
        container.add((Component) control);
    }

    @Override
    public void onControlRemoved(Object o) {
        container.remove((Component) o);
    }

    @Override
    public void bindControl(codec.binary.CallbackGroup listener, Object source, Object eventArgs) {
        // The listener and both arguments are wrapped so the dispatch can run on the AWT event
        // thread.
        runOnUiThread(new CallbackRunnable(this, listener, source, eventArgs));
    }

    private void runOnUiThread(Runnable action) {
        // On the dispatch thread the action runs at once. Otherwise invokeLater queues it, and
        // bindControl returns before the callback runs.
        if (EventQueue.isDispatchThread()) {
            action.run();
        } else {
            EventQueue.invokeLater(action);
        }
    }

    @Override
    public void prepareLayout() {
        Component localControl = (Component) this.getLocalControl();
        Object[] remoteControls = new Object[0];
        try {
            // If the remote controls can't be fetched, the layout goes on with an empty array, so
            // zero sub-slots are asked for.
            remoteControls = this.getRemoteControls();
        } catch (Exception ex) {
        }

        LayoutResult layoutResult = null;
        try {
            // The layout is asked for one sub-slot per remote control. If it throws, the error is
            // logged and no component is moved.
            layoutResult = layout(container.getWidth(), container.getHeight(), remoteControls.length);
        } catch (Exception ex) {
            codec.binary.Log.error("Could not get layout.", ex);
            return;
        }

        if (localControl != null) {
            Rect bounds = layoutResult.getMainSlot();
            localControl.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            if (this.getPlacement() == LayoutMode.FloatLocal) {
                // Z order 0 is the front, so in FloatLocal the local view is drawn over the remote
                // ones.
                container.setComponentZOrder(localControl, 0);
            }
        }
        Rect[] subSlots = layoutResult.getSubSlots();
        // Sub-slot i belongs to remote control i, so the layout must return no more sub-slots than
        // the count it was given.
        for (int i = 0; i < subSlots.length; i++) {
            Rect slot = subSlots[i];
            Component component = (Component) remoteControls[i];
            component.setBounds(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight());
            if (this.getPlacement() == LayoutMode.FloatRemote) {
                // Each remote control is moved to the front in turn, so in FloatRemote the last
                // one ends up topmost.
                container.setComponentZOrder(component, 0);
            }
        }
        // Marks the container as needing validation after the bounds changed.
        container.invalidate();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Only a resize triggers a new layout; moves, shows and hides are ignored.
        this.notifyUpdate();
    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }

    private Container container;
}
