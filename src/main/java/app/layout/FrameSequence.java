/*
 * Mutable holder for one int sequence value, which is 0 until set.
 */
package app.layout;

public class FrameSequence {
    private int sequence;

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int n) {
        this.sequence = n;
    }
}
