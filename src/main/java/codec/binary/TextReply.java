/*
 * Reply that holds raw bytes, an optional text and a timeout that the constructor sets to 15000.
 * hasText, visible only within the package, reports whether the text is non-null.
 */
package codec.binary;

public class TextReply extends AttributeMap {
    private byte[] data;
    private String text;
    private int timeout;

    public byte[] getData() { return data; }
    boolean hasText() {
        return getText()!=null;
    }

    public String getText() { return text; }
    public int getTimeout() { return timeout; }

    public void setData(byte[] value) {
        this.data = value;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public TextReply() {
        setTimeout(15000);
    }
}
