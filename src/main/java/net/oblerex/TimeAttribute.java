/*
 * BER element for a date stored as text. getContentBytes formats the date with
 * BerElement.formatTimestamp, appends "Z" and encodes the text through the shared Charsets
 * instance. setContent decodes bytes through that same instance and parses them with
 * BerElement.parseGeneralizedTime into a new element. parseHeader ignores its holders' values and
 * always writes tag 24, class 0, primitive form and definite length.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;
import codec.binary.Messages;
import java.util.Date;

class TimeAttribute extends BerElement {


    @Override
    public byte[] getContentBytes() {
        return Charsets.getInstance().getBytes(Messages.concat(BerElement.formatTimestamp(this.getDate(), 4, 2, 2, 2, 2, 2), "Z"));
    }

    @Override
    public void parseHeader(IntHolder tag, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite) {
        tag.setValue(24);
        tagClass.setValue(0);
        constructed.setValue(false);
        indefinite.setValue(false);
    }

    public Date getDate() {
        return date;
    }

    public static TimeAttribute setContent(byte[] bytes) {
        return new TimeAttribute(BerElement.parseGeneralizedTime(Charsets.getInstance().getString(bytes, 0, ByteArrays.length(bytes))));
    }

    public void setDate(Date value) {
        this.date = value;
    }

    /**
     * Defaults to the current time when no date is given.
     */
    public TimeAttribute() {
        this.setDate(new Date());
    }

    private Date date;

    public TimeAttribute(Date date) {
        this.setDate(date);
    }
}
