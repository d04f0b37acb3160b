/*
 * Pairs a byte array with an AttributeParser; either field can be replaced through the public
 * setters after construction.
 */
package net.oblerex;

class ParserBinding {
    private AttributeParser parser;
    public AttributeParser getParser() {
        return parser;
    }

    public byte[] getData() {
        return data;
    }
    public void setParser(AttributeParser value) {
        this.parser = value;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
    private byte[] data;

    public ParserBinding(byte[] data, AttributeParser parser) {
        this.setData(data);
        this.setParser(parser);
    }
}
