/*
 * Sets the owner's mute-video item text to "Unmute Video" when muted is true, otherwise "Mute
 * Video", and does nothing if the item is null.
 */
package app.layout;

class MuteVideoLabelTask
implements Runnable {
    final boolean muted;
    final DeviceMenu owner;

    MuteVideoLabelTask(DeviceMenu jFrame, boolean enabled) {
        this.owner = jFrame;
        this.muted = enabled;
    }

    @Override
    public void run() {
        if (this.owner.muteVideoItem != null) {
            this.owner.muteVideoItem.setText(this.muted ? "Unmute Video" : "Mute Video");
        }
    }
}
