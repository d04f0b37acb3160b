/*
 * Starts the owner's alternate source if one is set, otherwise its main source.
 */
package app.layout;

class PlayTask extends codec.binary.MuteHandler {
    final CaptureController owner;

    PlayTask(CaptureController owner) {
        this.owner = owner;
    }

    @Override
    public void getContent() {
        if (owner.alternateSource == null) {
            owner.source.start();
        } else {
            owner.alternateSource.start();
        }
    }
}
