package app.layout;

/**
 * Selects frameIndex in the owner's video device menu, read at run time; does nothing when it is null.
 */
class FrameDispatchTask
implements Runnable {
    final int frameIndex;
    final DeviceMenu owner;

    FrameDispatchTask(DeviceMenu jFrame, int index) {
        this.owner = jFrame;
        this.frameIndex = index;
    }

    @Override
    public void run() {
        if (this.owner.videoMenu != null) {
            this.owner.selectItem(this.owner.videoMenu, this.frameIndex);
        }
    }
}
