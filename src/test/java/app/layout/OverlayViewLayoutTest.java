/*
 * Under Robolectric, places one local view and two remote views in an overlay that becomes the
 * container's first child, and reads each view's x, y, width and height through place. The remote
 * views split the width evenly; the local view is a quarter of each side, sits 10 pixels from the
 * bottom-right corner and is added last, so it draws on top. Removing a remote view lays the rest
 * out again, and a new container size moves the local view.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import codec.binary.Callback2;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewLayoutTest {

    /**
     * x and y come from the view's position and width and height from its layout params, so both
     * where and how large it was placed are checked.
     */
    static String place(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        return (int) v.getX() + "," + (int) v.getY() + "," + p.width + "," + p.height;
    }

    @Test
    public void placesViewsInAnOverlayAndLaysOutAgainOnRemoval() {
        Context ctx = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(ctx);
        container.layout(0, 0, 400, 300);
        OverlayViewLayout layout = new OverlayViewLayout(container, LayoutBase.createDefault());
        final List<LayoutEvent> events = new ArrayList<LayoutEvent>();
        layout.setOnLayout(new Callback2() {
            public void invoke(Object e) { events.add((LayoutEvent) e); }
        });
        View local = new View(ctx), a = new View(ctx), b = new View(ctx);
        layout.setLocalControl(local);
        layout.addRemoteVideoControl("a", a);
        layout.addRemoteVideoControl("b", b);
        ViewGroup overlay = (ViewGroup) container.getChildAt(0);
        assertEquals(3, overlay.getChildCount());
        // Worked: 400 / 4 = 100 and 300 / 4 = 75; 400 - 100 - 10 = 290 and 300 - 75 - 10 = 215.
        assertEquals("290,215,100,75", place(local));
        assertEquals(local, overlay.getChildAt(2));
        assertEquals("0,0,200,300", place(a));
        assertEquals("200,0,200,300", place(b));

        events.clear();
        layout.removeRemoteVideoControl("a");
        assertNull(a.getParent());
        // With one remote view left, it takes the full 400x300.
        assertEquals("0,0,400,300", place(b));
        // The first layout event after the removal carries index 1.
        assertEquals(1, events.get(0).getIndex());

        container.layout(0, 0, 800, 600);
        // Worked: 800 / 4 = 200 and 600 / 4 = 150, so 800 - 200 - 10 = 590 and 600 - 150 - 10 =
        // 440.
        assertEquals("590,440,200,150", place(local));
    }
}
