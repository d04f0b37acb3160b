/*
 * Builds DeviceMenu on the Swing event thread with two microphone names, one camera name, mute
 * handlers and selection callbacks that record into calls, then clicks every item and checks the
 * recorded order, the selected device and the mute labels. setAudioMuted, setVideoMuted and
 * selectAudioDevice are called from the test thread, and each is followed by an empty onEdt, so
 * any work they queue on the event thread has finished before the labels are read. detach must
 * remove the mouse listener that build added to the panel, and with no device lists no device
 * submenus exist.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import codec.binary.Callback2;
import codec.binary.MuteHandler;

/** Swing: CI runs it under xvfb-run. */
public class DeviceMenuTest {
    /**
     * Records each callback as a string in call order; the test compares the list's toString.
     */
    final List<String> calls = new ArrayList<String>();

    Callback2 select(final String kind) {
        return new Callback2() {
            // The index arrives as an Object and is recorded as, for example, "audio 0".
            public void invoke(Object index) { calls.add(kind + " " + index); }
        };
    }

    MuteHandler mute(final String kind) {
        return new MuteHandler() {
            public void getContent() { calls.add("mute " + kind); }
        };
    }

    /**
     * invokeAndWait blocks until r has run on the event dispatch thread, so Swing state is only
     * touched there and the checks that follow see its effects.
     */
    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    @Test
    public void buildsDeviceAndMuteItems() throws Exception {
        final JPanel panel = new JPanel();
        final DeviceMenu menu = new DeviceMenu();
        onEdt(new Runnable() { public void run() {
            // The 1 makes "Mic B" the selected audio item at build time, as the assertion below
            // checks.
            menu.build(panel, 1, 5, new String[] {"Mic A", "Mic B"}, new String[] {"Cam"},
                    mute("audio"), mute("video"), select("audio"), select("video"));
        }});
        assertEquals(2, menu.audioMenu.getItemCount());
        assertTrue(menu.audioMenu.getItem(1).isSelected());
        assertEquals("Cam", menu.videoMenu.getItem(0).getText());
        assertEquals(1, panel.getMouseListeners().length);

        onEdt(new Runnable() { public void run() {
            menu.audioMenu.getItem(0).doClick();
            menu.videoMenu.getItem(0).doClick();
            menu.muteAudioItem.doClick();
            menu.muteVideoItem.doClick();
        }});
        assertEquals("[audio 0, video 0, mute audio, mute video]", calls.toString());
        // Clicking item 0 moves the selection there from item 1.
        assertTrue(menu.audioMenu.getItem(0).isSelected());

        menu.setAudioMuted(true);
        menu.setVideoMuted(true);
        menu.selectAudioDevice(1);
        // An empty task on the event thread acts as a barrier for the three calls above.
        onEdt(new Runnable() { public void run() { } });
        assertEquals("Unmute Audio", menu.muteAudioItem.getText());
        assertEquals("Unmute Video", menu.muteVideoItem.getText());
        assertTrue(menu.audioMenu.getItem(1).isSelected());
        menu.setAudioMuted(false);
        onEdt(new Runnable() { public void run() { } });
        assertEquals("Mute Audio", menu.muteAudioItem.getText());

        menu.detach();
        assertEquals(0, panel.getMouseListeners().length);
    }

    @Test
    public void noDeviceListsGiveOnlyMuteItems() throws Exception {
        final DeviceMenu menu = new DeviceMenu();
        onEdt(new Runnable() { public void run() {
            // Null name arrays and zero indexes must still build the mute items without failing,
            // and leave both device menus null.
            menu.build(new JPanel(), 0, 0, null, null, mute("audio"), mute("video"), select("audio"), select("video"));
        }});
        assertNull(menu.audioMenu);
        assertNull(menu.videoMenu);
    }
}
