/*
 * Message that carries raw bytes, the connection options and an optional error message. The error
 * message's presence decides whether the message counts as failed.
 */
package codec.binary;

public class RawMessage extends AttributeMap {
    private byte[] data;
    private ConnectOptions options;
    private String errorMessage;

    public byte[] getData() { return data; }
    /**
     * An error is signalled only by a non-null error message; the byte data is not consulted.
     */
    public boolean hasError() {
        return getErrorMessage()!=null;
    }

    public ConnectOptions getOptions() { return options; }
    public String getErrorMessage() { return errorMessage; }

    public void setData(byte[] value) {
        this.data = value;
    }

    public void setOptions(ConnectOptions value) {
        this.options = value;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

}
