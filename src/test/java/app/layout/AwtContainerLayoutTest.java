/*
 * Drives AwtContainerLayout on a real AWT Frame. It adds a local and two remote canvases, then
 * checks their bounds, the z-order, the layout events and the relayout after a removal and a
 * resize.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import codec.binary.Callback2;

/** Needs a display: CI runs it under xvfb-run. */
public class AwtContainerLayoutTest {

    static void flush() throws Exception {
        // invokeAndWait on an empty task returns only after the event queue has run what was
        // queued before it, so the layout work from the previous calls is done.
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void placesControlsAndLaysOutAgainOnRemoval() throws Exception {
        Frame frame = new Frame();
        // A null layout manager leaves positioning entirely to AwtContainerLayout.
        frame.setLayout(null);
        frame.setSize(400, 300);
        AwtContainerLayout layout = new AwtContainerLayout(frame, LayoutBase.createDefault());
        final List<LayoutEvent> events = new ArrayList<LayoutEvent>();
        layout.setOnLayout(new Callback2() {
            public void invoke(Object e) { events.add((LayoutEvent) e); }
        });
        Canvas local = new Canvas(), a = new Canvas(), b = new Canvas();
        layout.setLocalControl(local);
        layout.addRemoteVideoControl("a", a);
        layout.addRemoteVideoControl("b", b);
        flush();
        assertEquals(3, frame.getComponentCount());
        // Local is a quarter of each side, 100 by 75, placed 10 px from the bottom right:
        // 400-100-10 = 290 and 300-75-10 = 215.
        assertEquals(new Rectangle(290, 215, 100, 75), local.getBounds());
        assertEquals(0, frame.getComponentZOrder(local));
        assertEquals(new Rectangle(0, 0, 200, 300), a.getBounds());
        assertEquals(new Rectangle(200, 0, 200, 300), b.getBounds());

        events.clear();
        layout.removeRemoteVideoControl("a");
        flush();
        assertNull(a.getParent());
        assertEquals(new Rectangle(0, 0, 400, 300), b.getBounds());
        assertEquals(1, events.get(0).getIndex());

        frame.setSize(800, 600);
        flush();
        // At 800 by 600 the box is 200 by 150, at 800-200-10 = 590 and 600-150-10 = 440.
        assertEquals(new Rectangle(590, 440, 200, 150), local.getBounds());
        frame.dispose();
    }
}
