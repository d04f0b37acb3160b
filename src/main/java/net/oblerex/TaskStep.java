/*
 * Plain holder with public getters and package-private setters, so only code in net.oblerex fills
 * it in. Until set, the index is 0 and both references are null.
 */
package net.oblerex;

/**
 * Received SCTP data (the handle, the stream index and the stream) held by IceAgent until ICE is
 * completing.
 */
class TaskStep
{
    private Handle handle;
    private int index;
    private IceMediaStream engine;

    public Handle getHandle() { return handle; }
    void setHandle(Handle value) { handle = value; }
    public int getIndex() { return index; }
    void setIndex(int value) { index = value; }
    public IceMediaStream getEngine() { return engine; }
    void setEngine(IceMediaStream value) { engine = value; }
}
