/*
 * Tests BaseLayoutManager through an anonymous subclass whose hooks record the shown controls,
 * count prepareLayout calls and run bound actions directly. slots renders the rectangles for a 400
 * by 300 area as "x,y,w,h" groups, so each preset's layout compares as one string. The
 * PlatformInfo mobile flag changes the adaptive and bottom presets, so tests switch it and restore
 * it afterwards.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import net.oblerex.ExceptionEvent;

public class BaseLayoutManagerTest {
    /**
     * Read when the test instance is created, before any test switches the flag, so restore can
     * put back the starting state.
     */
    private final boolean mobile = PlatformInfo.isEnabled();
    final List<Object> shown = new ArrayList<Object>();
    int updates;

    @After
    public void restore() {
        if (mobile) PlatformInfo.enable(); else PlatformInfo.disable();
    }

    BaseLayoutManager manager(LayoutBase preset) {
        return new BaseLayoutManager(preset) {
            public void onControlAdded(Object c) { shown.add(c); }
            public void onControlRemoved(Object c) { shown.remove(c); }
            // Each prepareLayout call counts as one update, which is how the tests see that a
            // batch add lays out once.
            public void prepareLayout() { updates++; }
            public void bindControl(CallbackGroup action, Object a, Object b) { action.dispatch(a, b); }
        };
    }

    static String slots(BaseLayoutManager m, int count) {
        StringBuilder sb = new StringBuilder();
        for (Rect r : m.layout(400, 300, count).getAllSlots()) {
            sb.append(r.getX()).append(',').append(r.getY()).append(',').append(r.getWidth()).append(',').append(r.getHeight()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void presetsPlaceLocalAndRemoteViews() {
        BaseLayoutManager def = manager(LayoutBase.createDefault());
        assertEquals("0,0,400,300", slots(def, 0));
        // floating local box: a quarter of each side, 10 px in from the bottom right
        assertEquals("290,215,100,75 0,0,400,300", slots(def, 1));
        // With three remotes, two share the top row at 200 by 150 and the third takes the full
        // bottom width, while local floats above them.
        assertEquals("290,215,100,75 0,0,200,150 200,0,200,150 0,150,400,150", slots(def, 3));

        PlatformInfo.disable();
        // block of two thirds at the top, remotes in a row below
        assertEquals("67,0,266,200 0,200,200,100 200,200,200,100", slots(manager(LayoutBase.createAdaptive()), 2));
        // block of a third at the bottom, 10 px apart from the remotes, which are padded by 10
        assertEquals("133,201,133,99 0,0,195,191 205,0,195,191", slots(manager(LayoutBase.createHorizontalBottom()), 2));

        PlatformInfo.enable();
        // local fills the area, remotes float in a padded strip at the bottom right
        assertEquals("0,0,400,300 200,215,98,75 303,215,97,75", slots(manager(LayoutBase.createAdaptive()), 2));
        // On mobile the bottom preset gives the same slots as the default one.
        assertEquals(slots(def, 2), slots(manager(LayoutBase.createHorizontalBottom()), 2));
    }

    @Test
    public void everyGridCellLiesInsideTheArea() {
        BaseLayoutManager m = manager(LayoutBase.createDefault());
        for (int count = 1; count <= 9; count++) {
            for (Rect r : m.layout(400, 300, count).getSubSlots()) {
                // Each cell's x, right edge and bottom edge are checked for one to nine views.
                assertTrue(count + " views", r.getX() >= 0 && r.getX() + r.getWidth() <= 400 && r.getY() + r.getHeight() <= 300);
            }
        }
    }

    @Test
    public void controlListRules() {
        BaseLayoutManager m = manager(null);
        Object local = "local", first = "first", second = "second";
        assertTrue(m.setLocalControl(local));
        // A second local control is refused while one is set.
        assertFalse(m.setLocalControl("other"));
        assertFalse(m.addRemoteVideoControl(null, first));
        m.addRemoteVideoControl("p", first);
        m.addRemoteVideoControl("p", second);
        // A second add under the same peer id maps the id to the newer control.
        assertEquals(second, m.getRemoteControl("p"));
        m.removeRemoteVideoControl("p");
        assertEquals(second, m.getRemoteControl("p"));
        assertEquals(2, shown.size());

        updates = 0;
        m.addRemoteVideoControls(new String[] {"a", "b"}, new Object[] {"A", "B"});
        // Two controls added in one batch cause one layout, not two.
        assertEquals(1, updates);
        // A batch whose peer ids and controls differ in length is refused.
        assertFalse(m.addRemoteVideoControls(new String[] {"c"}, new Object[0]));
        m.reset();
        assertEquals(0, shown.size());
        assertArrayEquals(new String[0], m.getPeerIds());
        // reset also drops the local control, so unsetting it afterwards reports false.
        assertFalse(m.unsetLocalControl());
    }

    @Test
    public void aBatchWithANullPeerIdIsAnnouncedAndLaterAddsAreToo() {
        BaseLayoutManager m = manager(null);
        updates = 0;
        m.addRemoteVideoControls(new String[] {"a", null}, new Object[] {"A", "B"});
        // The batch with a null peer id still leaves exactly one layout, and the next single add
        // lays out again.
        assertEquals(1, updates);
        m.addRemoteVideoControl("c", "C");
        assertEquals(2, updates);
    }

    @Test
    public void layoutListenerFailureGoesToExceptionListener() {
        BaseLayoutManager m = manager(null);
        final List<Object> events = new ArrayList<Object>();
        m.setOnLayout(new Callback2() {
            public void invoke(Object e) {
                events.add(e);
                throw new IllegalStateException("listener");
            }
        });
        m.addExceptionListener(new Callback2() {
            public void invoke(Object e) {
                events.add(((ExceptionEvent) e).getException().getMessage());
                ((ExceptionEvent) e).setHandled(true);
            }
        });
        // A negative width is reported as 0 in the event, and the event's index is the view count
        // passed in.
        LayoutResult result = m.layout(-5, 300, 2);
        LayoutEvent evt = (LayoutEvent) events.get(0);
        assertEquals(result, evt.getLayout());
        assertEquals(0, evt.getWidth());
        assertEquals(2, evt.getIndex());
        assertEquals(m, evt.getHost());
        // The listener's exception reaches the exception listener after the event was recorded,
        // and layout still returns its result.
        assertEquals("listener", events.get(1));
    }
}
