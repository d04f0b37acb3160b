/*
 * A mutable holder for one item; SdesPacket writes the type byte as is and the text as its encoded
 * bytes, and a null text counts as empty.
 */
package net.oblerex;

/**
 * An SDES item: a type (1 CNAME, 2 NAME ...) and its UTF-8 text.
 */
public class SdesItem
{
    private byte type;
    private String text;

    public byte getType() { return type; }
    public void setType(byte value) { type = value; }
    public String getText() { return text; }
    public void setText(String value) { text = value; }
}
