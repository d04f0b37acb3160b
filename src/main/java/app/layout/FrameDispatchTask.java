package app.layout;

/**
 * Forwards frameIndex to the owner's frameTarget, read at run time; does nothing when it is null.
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
        if (this.owner.frameTarget != null) {
            DeviceMenu.access$300(this.owner, this.owner.frameTarget, this.frameIndex);
        }
    }
}
