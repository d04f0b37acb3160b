/*
 * Reply that describes a failed send: the byte data, the exception, a complete flag and an integer
 * status. All four are plain properties with no checks between them.
 */
package codec.binary;

public class SendFailedEvent extends ReplyBase {
    private byte[] data;
    private Exception error;
    private boolean complete;
    private int status;

    public byte[] getData() { return data; }
    public Exception getError() { return error; }
    public boolean isComplete() { return complete; }
    public int getStatus() { return status; }

    public void setData(byte[] value) { this.data = value;}
    public void setError(Exception value) { this.error = value;}
    public void setComplete(boolean value) { this.complete = value;}
    public void setStatus(int value) { this.status = value;}

}
