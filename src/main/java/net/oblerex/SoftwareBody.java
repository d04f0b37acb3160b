/*
 * A BerElement that carries text: getContentBytes encodes the text with Charsets, and setContent
 * builds a new instance by decoding the whole byte array.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

class SoftwareBody extends BerElement
{
	private String text;
	
	public SoftwareBody()
	{
		
	}
	
	public SoftwareBody(String text)
	{
		this.setText(text);
	}
	
	@Override
	public byte[] getContentBytes()
	{
		return Charsets.getInstance().encode(this.getText());
	}
	
	@Override
	public void parseHeader(IntHolder tag, IntHolder index, BooleanHolder isLength, BooleanHolder isIndef)
	{
		// The holders are always set to tag 25, index 0 and both flags false, whatever they held
		// before.
		tag.setValue(25);
		index.setValue(0);
		isLength.setValue(false);
		isIndef.setValue(false);
	}
	
	public String getText()
	{
		return this.text;
	}

	public static SoftwareBody setContent(byte[] value)
	{
		return new SoftwareBody(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value)));
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
}
