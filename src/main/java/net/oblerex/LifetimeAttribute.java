/*
 * Attribute holding one int lifetime. parse reads an int at offset 0 of the value, encodeBody
 * writes it back through ArrayCopy.toBytes2, and toString shows it as "LIFETIME n".
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.IntegerFormatter;
import codec.binary.Messages;

class LifetimeAttribute extends StunAttribute {


    public static LifetimeAttribute parse(byte[] value) {
        LifetimeAttribute attribute = new LifetimeAttribute();
        attribute.setLifetime(ArrayCopy.readInt(value, 0));
        return attribute;
    }

    public int getLifetime() {
        return lifetime;
    }

    @Override
    byte[] encodeBody() {
        return ArrayCopy.toBytes2(this.getLifetime());
    }

    public void setLifetime(int value) {
        this.lifetime = value;
    }

    /**
     * Used only by parse, which sets the lifetime right after construction.
     */
    private LifetimeAttribute() {
    }

    public LifetimeAttribute(int lifetime) {
        this.setLifetime(lifetime);
    }

    @Override
    public String toString() {
        return Messages.format("LIFETIME {0}", (Object) IntegerFormatter.format(this.getLifetime()));
    }

    private int lifetime;
}
