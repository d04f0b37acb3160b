/*
 * Holds at most one pending byte array under a lock; take returns and clears it, and put
 * overwrites anything unread.
 */
package app.layout;

class FrameSlot {

    private byte[] buffer = null;

    public byte[] take() {
        synchronized (lock) {
            byte[] value = buffer;
            buffer = null;
            return value;
        }
    }

    public void put(byte[] value) {
        synchronized (lock) {
            buffer = value;
        }
    }
    private Object lock = new Object();
}
