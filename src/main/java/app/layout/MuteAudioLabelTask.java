/*
 * Sets the owner's mute-audio item text to "Unmute Audio" when muted is true, otherwise "Mute
 * Audio", and does nothing if the item is null.
 */
package app.layout;

class MuteAudioLabelTask
implements Runnable {
    final boolean muted;
    final DeviceMenu owner;

    MuteAudioLabelTask(DeviceMenu jFrame, boolean enabled) {
        this.owner = jFrame;
        this.muted = enabled;
    }

    @Override
    public void run() {
        if (this.owner.muteAudioItem != null) {
            this.owner.muteAudioItem.setText(this.muted ? "Unmute Audio" : "Mute Audio");
        }
    }
}
