/*
 * Stops the owner's alternate source if one is set. Otherwise it stops the main source and then
 * calls destroy on it; the alternate source only gets stop.
 */
package app.layout;

class StopTask extends codec.binary.MuteHandler {
    final CaptureController owner;

    StopTask(CaptureController owner) {
        this.owner = owner;
    }

    @Override
    public void getContent() {
        if (owner.alternateSource == null) {
            owner.source.stop();
            owner.source.destroy();
        } else {
            owner.alternateSource.stop();
        }
    }
}
