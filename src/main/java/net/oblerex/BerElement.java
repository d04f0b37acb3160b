/*
 * Encodes and decodes BER tag-length-value elements, and supplies the bit-packing, integer and
 * time helpers that element types build on. Encoding asks a subclass for its header fields through
 * parseHeader and for its body through getContentBytes. It then writes the tag octets, the length
 * octets, the body and, for indefinite length, two zero octets. Decoding runs the other way:
 * tagSize and parseTag read the identifier, lengthOctets and parseLength read the length, and
 * decodeElement slices the body and hands universal-class tags to a matching element factory,
 * falling back to Asn1Tagged. decodeAt then stores the whole element's bytes in content, and
 * holder objects carry results between these steps.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Bounds;
import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.DateUtil;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.JsonReader;
import codec.binary.Log;
import codec.binary.Messages;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Base Asn1 BER coded class. Provides static Read, Pack and Encoder methods used internally or by 
 * BER subclasses (null, string, number, time etc.).
 */
abstract class BerElement{	
	//****************************************************************
	//	Constants and Fields
	//****************************************************************
	//  For bit processing.
	private static byte[] highMasks = {
			(byte)128, (byte)192, (byte)224, (byte)240, (byte)248, (byte)252
	};
	/**
	 * lowMasks pairs with highMasks in packBits: for a remainder r from 0 to 5, highMasks[r] picks
	 * the top r+1 bits of one byte and lowMasks[r] the bottom 6-r bits of the byte before it,
	 * seven bits in all.
	 */
	private static byte[] lowMasks = {
			(byte)63, (byte)31, (byte)15, (byte)7, (byte)3, (byte)1
	};
	/**
	 * leadMasks and trailMasks serve unpackBits for a remainder r from 0 to 6: leadMasks[r] picks
	 * the top r+1 bits of a 7-bit block and trailMasks[r] the bottom 7-r bits, which together fill
	 * one 8-bit byte.
	 */
	private static byte[] leadMasks = {
			(byte)64, (byte)96, (byte)112, (byte)120, (byte)124, (byte)126, (byte)127
	};
	private static byte[] trailMasks = {
			(byte)127, (byte)63, (byte)31, (byte)15, (byte)7, (byte)3, (byte)1
	};

	//  For length processing
	private static int CONTINUATION_BIT = 0x80;
	
	//  Element properties
	private byte[] content;
	
	//****************************************************************
	//	Constructors
	//****************************************************************
	protected BerElement(){
		super();
	}
	
/**
 * 	Unpack bits.
 * 	Adjust a byte array with 7-bit blocks so that each block is stored in an 8-bit byte.
 */
	public static byte[] unpackBits(byte[] bytes, int offset, int length){
		// length blocks hold length*7 bits, so the result needs that many bits rounded up to whole
		// bytes; 2 blocks give 2 bytes and 8 blocks give 7.
		byte[] result = new byte[(int) Bounds.ceil(toDouble(length) * 7.0 / 8.0)];
		
		// Each pass fills one output byte i, so the number of passes equals the result size; for
		// length 2 the bits are 13 (byte 1, block 1, remainder 6) and then 5 (byte 0, block 0,
		// remainder 5).
		for (int bit = length * 7 - 1; bit >= 0; bit -= 8){
			int member = (int) Bounds.floor(toDouble(bit) / 7.0);
			int i = bit / 8;
			int remainder = bit % 7;
			int high = (bytes[offset + member] & leadMasks[remainder]) >> (6 - remainder);
			// Block 0 has no earlier block to borrow from, so its low part is zero.
			int low = (member == 0 ? 0 : (bytes[offset + member - 1]) & trailMasks[remainder]) << (remainder + 1);
			result[i] = (byte) (high | low);
		}
		
		return result;
	}
	/* 
		Unpack bits
	*/
	public static byte[] unpackBits(byte[] bytes){
		return unpackBits(bytes, 0, ByteArrays.length(bytes));
	}
	
		/// <summary>
		/// Read an integer from a packed byte array
		/// </summary>
	public static int readInt(byte[] bytes){
		return readInt(bytes, 0, ByteArrays.length(bytes));
	}
	
	public static int readInt(byte[] bytes, int offset, int length){				
		// The unpacked bytes are left-padded to four, so at most four packed bytes fit; five would
		// unpack to five bytes and give padLeft a negative size.
		return ArrayCopy.readInt(padLeftZeros(BerElement.unpackBits(bytes, offset, length), 4), 0);
	}
	
	/*
		Read a long integer from a packed byte array
	*/
	public static long readLong(byte[] bytes, int offset, int length){
		// Nine packed bytes unpack to eight, the most that the left padding to eight allows.
		return ArrayCopy.readLong(padLeftZeros(BerElement.unpackBits(bytes, offset, length), 8), 0);
	}
	
	/*
		Read a long integer from a packed byte array
	*/
	public static long readLong(byte[] bytes){
		return readLong(bytes, 0, ByteArrays.length(bytes));
	}
	
	/// <summary>
	/// Read a short integer from a packed byte array
	/// </summary>
	public static short readShort(byte[] bytes, int offset, int length){
		// At most two packed bytes fit, since three unpack to three bytes.
		return ArrayCopy.readShort(padLeftZeros(BerElement.unpackBits(bytes, offset, length), 2), 0);
	}
	

	/// <summary>
	/// Read a short integer from a packed byte array
	/// </summary>
	public static short readShort(byte[] bytes){
		return readShort(bytes, 0, ByteArrays.length(bytes));
	}

	/// <summary>
	/// Parse a timestamp with YY or CC prefix and Z suffix
	/// </summary>
	public static Date parseGeneralizedTime(String text){
		// A missing Z suffix is logged and answered with the current date rather than an
		// exception.
		if (!text.endsWith("Z")){
			Log.warn("Timestamp format is incorrect: {0}.", new String[]{text});
			return DateUtil.currentDate();
		}
		String timestamp = Messages.substring(text, 0, Messages.length(text) -1);

		// With Z removed, the body must have even length and hold at least a date.
		if (Messages.length(timestamp) % 2 > 0 || Messages.length(timestamp) < Messages.length("YYMMDD")){
			Log.warn("Timestamp format is incorrect: {0}.", new String[]{text});	
			return DateUtil.currentDate();
		}
		
		// These checks run in sequence, so a 6-character body gains three "00" pairs and an
		// 8-character one gains two, both ending at 12 characters.
		if (Messages.length(timestamp) == Messages.length("YYMMDD"))
			timestamp = Messages.concat(timestamp, "00");
		if (Messages.length(timestamp) == Messages.length("YYMMDDhh"))
			timestamp = Messages.concat(timestamp, "00");
		if (Messages.length(timestamp) == Messages.length("YYMMDDhhmm"))
			timestamp = Messages.concat(timestamp, "00");
		// Only the 12-character two-digit-year form gets a century: YY of 50 to 99 takes 19 and 00
		// to 49 takes 20, while a 14-character body already has one.
		if (Messages.length(timestamp) == Messages.length("YYMMDDhhmmss")){
			if (JsonReader.parseInt(Messages.substring(timestamp, 0, 2)) >= 50)
				timestamp = Messages.concat("19", timestamp);
			else
				timestamp = Messages.concat("20", timestamp);
		}

		// Messages.substring is called here with a start and a count, so the month is two
		// characters from index 4; anything past index 14 is ignored.
		int year = JsonReader.parseInt(Messages.substring(timestamp, 0, 4)),
			month = JsonReader.parseInt(Messages.substring(timestamp, 4, 2)),
			day = JsonReader.parseInt(Messages.substring(timestamp, 6, 2)),
			hour = JsonReader.parseInt(Messages.substring(timestamp, 8, 2)),
			minute = JsonReader.parseInt(Messages.substring(timestamp, 10, 2)),
			second = JsonReader.parseInt(Messages.substring(timestamp, 12, 2));
		
		return DateUtil.makeDate(year, month, day, hour, minute, second);
	}
		
			/// <summary>
			/// Pack bits
			/// 
			/// Split the bytes into 7-bit blocks, each stored in an 8-bit byte with the high bit
			/// set on all but the last.
			/// </summary>
	public static byte[] packBits(byte[] bytes){
		// n input bytes need ceil(8n/7) blocks: one byte gives 2 and three bytes give 4.
		byte[] result = new byte[(int) Bounds.ceil(toDouble(ByteArrays.length(bytes)) * 8.0 / 7.0)];
		
		// The loop steps back 7 bits at a time so each pass fills one block; i counts blocks from
		// the most significant end.
		for (int bit = ByteArrays.length(bytes) * 8 - 1; bit >= 0; bit -= 7)	{
			int i = bit / 7;
			int member = (int) Bounds.floor(toDouble(bit) / 8.0);
			int remainder = bit % 8;
			byte lead = (byte)(bytes[member] & 0xFF);
			byte b;
			// At remainder 7 the block is the low seven bits of byte member; other remainders join
			// the high bits of byte member with the low bits of the byte before.
			if (remainder == 7)
				b = (byte)(lead & (byte)127);
			else if (remainder == 6)
				b = (byte)(lead & (byte)254);
			else	{
				int high = ((bytes[member] & 0xFF) & highMasks[remainder]) >> (7 - remainder);
				int low = ((member == 0 ? 0 : (bytes[member - 1] & 0xFF)) & lowMasks[remainder]) << (remainder + 1);
				b = (byte)(high | low);
			}
			// Every block except the last carries the 0x80 continuation flag, as in base-128 tag
			// numbers.
			if (i < ByteArrays.length(result) - 1)
				b = (byte)(b | 128);
			result[i] = b;
		}
		
		// Leading blocks that are only a continuation flag carry no value and are dropped, so 31
		// packs to 0x1F alone; the last block never has the flag, which ends the loop, but the
		// input must be non-empty because result[0] is read.
		while ((result[0] & 0xFF) == 128){
			result = ArrayCopy.copyFrom(result, 1);
		}
		
		return result;
	}
	
	/*
		Encode an integer.
	*/
	public static byte[] encodeInt(int value){
		// Leading zero bytes are trimmed first, so small values pack into few blocks.
		return BerElement.packBits(BerElement.trimLeading(ArrayCopy.toBytes(value)));
	}
	
	/// <summary>
	/// Encode a long integer.
	/// </summary>
	public static byte[] encodeLong(long value){
		return BerElement.packBits(BerElement.trimLeading(ArrayCopy.toBytes(value)));
	}
	
	/*
		Encode a short integer.
	*/
	public static byte[] encodeShort(short value){
		return BerElement.packBits(BerElement.trimLeading(ArrayCopy.toBytes(value)));
	}
	
	/// <summary>
	/// Encode the element
	/// </summary>
	public static byte[] encode(BerElement element){
		int tagNumberInit = 0, tagClassInit = 0;
		boolean constructedInit=false, indefiniteInit=false;
		
		IntHolder tagNumber = new IntHolder(tagNumberInit);
		IntHolder tagClass = new IntHolder(tagClassInit);
		BooleanHolder constructed = new BooleanHolder(constructedInit);
		BooleanHolder indefinite = new BooleanHolder(indefiniteInit);
		// The subclass writes its header into the holders; the values are read back out below.
		element.parseHeader(tagNumber, tagClass, constructed, indefinite);
		
		int number = tagNumber.getValue();
		int clss = tagClass.getValue();
		boolean isConstructed = constructed.getValue();
		boolean isIndefinite = indefinite.getValue();
		
		byte[] content = element.getContentBytes();
		
		ByteBuffer buf = new ByteBuffer();
		buf.write(BerElement.encodeTag(number, clss, isConstructed));
		buf.write(BerElement.encodeLength(content, isIndefinite));
		buf.write(content);
		
		//  End-of-contents octets for indefinite length
		if (isIndefinite)
			buf.write(new byte[2]);
		
		return buf.toByteArray();
	}

	public byte[] getEncoded(){
		return BerElement.encode(this);
	}
	
	public abstract byte[] getContentBytes();
		
	private static byte[] encodeTag(int number, int clss, boolean constructed){
		ByteBuffer buf = new ByteBuffer();
		// 32 is the constructed flag 0x20; clss must already sit in the top two bits, as parseTag
		// stores it.
		int constructedBit = constructed ? 32 : 0;
		//  Short form
		if (number < 31)
			buf.write((byte)(number | clss | constructedBit));
		else	{
			//  Long form
			buf.write((byte)(31 | clss | constructedBit));
			// Only the low eight bits of number are packed; 200 gives 0x81 0x48 after the 0x1F
			// marker octet.
			buf.write(BerElement.packBits(new byte[]{(byte)number}));
		}
		return buf.toByteArray();
	}

	private static int tagSize(byte[] bytes, int offset){
		// Five low bits all set mark a long-form tag, whose number octets are counted up to the
		// first one without a high bit; if none ends the run, scanLength gives 0 and the size is
		// 1.
		if ((bytes[offset] & 31) == 31)
			return 1 + BerElement.scanLength(bytes, offset + 1);
		else
			return 1;
	}
	
	private static byte[] encodeLength(byte[] content, boolean isIndefinite){
		if (isIndefinite)
			return new byte[]{(byte)BerElement.CONTINUATION_BIT};
		
		ByteBuffer buf = new ByteBuffer();
		if (ByteArrays.length(content) < 128)
			buf.write((byte)ByteArrays.length(content));
		else	{
			// Content of 300 bytes needs two length bytes, so the lead octet is 0x82 followed by
			// them.
			byte[] lengthBytes = BerElement.trimLeading(ArrayCopy.toBytes((long)ByteArrays.length(content)));
			buf.write((byte)(CONTINUATION_BIT | (byte)ByteArrays.length(lengthBytes)));
			buf.write(lengthBytes);
		}
		return buf.toByteArray();
	}
	
	private static int lengthOctets(byte[] bytes, int offset){
		// 0x80 (indefinite) and short forms use one octet; otherwise the low seven bits count the
		// following octets, so 0x82 means three in all.
		if (bytes[offset] == (byte)128 || (bytes[offset] & 0x80) != 0x80)
			return 1;
		else
			return 1 + (bytes[offset] & 127);
	}
	
	/**
	 * Subclasses fill the four holders as out-parameters; encode relies on this to build the tag
	 * and length.
	 */
	public abstract void parseHeader(IntHolder number, IntHolder clss, BooleanHolder constructed, BooleanHolder isIndefinite);
	
	/// <summary>
	/// The element bytes as decoded (tag, length and content)
	/// </summary>
	public byte[] getContent(){
		// content is set only by decodeAt, so elements not built by decoding return null here.
		return content;
	}
	
	/// <summary>
	/// Cast an integer to floating point
	/// </summary>
	private static double toDouble(int number){
		// Widening first makes the divisions in the ceil and floor calls real quotients instead of
		// truncated integer ones.
		return (double) number;
	}

	/// <summary>
	/// Scan for a length element
	/// </summary>
	public static int scanLength(byte[] bytes, int offset){	
		// Counts octets up to and including the first with a clear high bit, so 0x81 0x48 gives 2;
		// 0 means every remaining octet had the bit set.
		for (int i = offset; i < ByteArrays.length(bytes); ++i){
			if ((bytes[i] & 128) == 0)
				return i - offset + 1;
		}
		return 0;
	}
	
	public static byte[] padLeft(byte[] bytes, int size, int fill){
		ByteBuffer buf = new ByteBuffer();
		// size must be at least the input length, or this array size is negative and construction
		// throws.
		byte[] pad = new byte[size - ByteArrays.length(bytes)];
		for (int i = 0; i < ByteArrays.length(pad); ++i){
			pad[i] = (byte)fill;
		}
		buf.write(pad);
		buf.write(bytes);
		return buf.toByteArray();
	}
	
	public static byte[] padLeftZeros(byte[] bytes, int fill){
		return padLeft(bytes, fill, 0);
	}
	
	public static BerElement decode(byte[] bytes){
		IntHolder length = new IntHolder(0);
		BerElement result = BerElement.decodeAt(bytes, 0, length);
		// The total length is read but not returned; only the element is.
		length.getValue();
		return result;
	}
	
/*
	Decode a BerElement from a byte array
*/	
	public static BerElement decodeAt(byte[] bytes, int offset, IntHolder length){
		BerElement result = decodeElement(bytes, offset, length);
		if (result != null){
		
			// The stored slice spans the tag, length and content, since length now holds their
			// sum; a null result stores nothing.
			result.setContent(ArrayCopy.slice(bytes, offset, length.getValue()));
		}
		
		return result;
	}
	
	private static BerElement decodeElement(byte[] bytes, int offset, IntHolder length){
		//  Parse tag size
		int tSize = tagSize(bytes, offset);
		
		//  Parse tag
		int number = 0, clss = 0;
		boolean constructedInit = false;
		IntHolder numberIm = new IntHolder(number);
		IntHolder classIm = new IntHolder(clss);
		BooleanHolder constructed = new BooleanHolder(constructedInit);
		boolean isTagOk = parseTag(bytes, offset, tSize, numberIm, classIm, constructed);
		number = numberIm.getValue();
		clss = classIm.getValue();
		boolean isConstructed = constructed.getValue();
		// A rejected tag reports zero consumed bytes and no element.
		if (!isTagOk)	{
			length.setValue(0);
			return null;
		}
		
		//  Parse length size
		int lSize = lengthOctets(bytes, offset + tSize);
		
		//  Parse the length
		int len = 0;
		boolean isIndefinite = false;
		IntHolder lengthIm = new IntHolder(len);
		BooleanHolder isIndefiniteBh = new BooleanHolder(isIndefinite);
		boolean isLengthOk = parseLength(bytes, offset + tSize, lSize, lengthIm, isIndefiniteBh);
		len = lengthIm.getValue();
		isIndefinite = isIndefiniteBh.getValue();
		if (!isLengthOk){
			length.setValue(0);
			return null;
		}
		
		//  Parse the content
		byte[] content = ArrayCopy.slice(bytes, offset + tSize + lSize, len);
		
		// For indefinite length len stops before the two zero octets, so they are not included in
		// this total.
		length.setValue(tSize + lSize + len);
		// Only universal-class tags (class bits zero) are matched by number; other classes and
		// unlisted numbers become Asn1Tagged.
		if (clss == 0){
			switch (number){
				case 3:
					return Asn1BitString.fromEncodedBytes(content);
				case 30:
					// Tag 30 content is decoded as UTF-16BE text before the element is built.
					return new BmpString(new String(content, StandardCharsets.UTF_16BE));
				case 1:
					return FlagParameter.setContent(content);
				case 24:
					return TimeAttribute.setContent(content);
				case 27:
					return GeneralString.fromContent(content);
				case 25:
					return SoftwareBody.setContent(content);
				case 22:
					return SoftwareAttribute.setContent(content);
				case 2:
					return Asn1Integer.fromBytes(content);
				case 5:
					return NullEncoder.fromContent(content);
				case 18:
					return NumericString.fromContent(content);
				case 6:
					return Asn1ObjectIdentifier.fromContent(content);
				case 4:
					return Asn1OctetString.setContent(content);
				case 19:
					return PrintableString.fromContent(content);
				case 16:
					return Asn1Sequence.fromContent(content);
				case 17:
					return Asn1Set.setContent(content);
				case 28:
					return BmpString.setContent(content);
				case 23:
					return UtcTime.setContent(content);
				case 12:
					return Utf8String.setContent(content);
				case 26:
					return LabelAttribute.setContent(content);
				default:
					break;
			}
		}
		//  Default Tagged
		return Asn1Tagged.create(number, clss, isConstructed, isIndefinite, content);

	}
	
	private static boolean parseTag(byte[] bytes, int offset, int size, IntHolder number, IntHolder clss, BooleanHolder constructed){
		// Only one- or two-octet tags pass, so a long-form number may use a single following
		// octet.
		if (ByteArrays.length(bytes) >= offset + size && size >= 1 && size <= 2){
			if (size == 1)
				//  Short form
				number.setValue(bytes[offset] & 31);
			else
				//  Long form
				number.setValue(BerElement.readInt(bytes, offset + 1, size - 1));
			// The class stays in its top-two-bit position, unshifted, matching what encodeTag
			// expects.
			clss.setValue(bytes[offset] & 0xC0);
			constructed.setValue(((bytes[offset] & 0x20) == 0x20)? true : false);
			return true;
		} else {
			number.setValue(0);
			clss.setValue(0);
			constructed.setValue(false);
			return false;
		}
	}
	
	private static boolean parseLength(byte[] bytes, int offset, int size, IntHolder result, BooleanHolder isIndefinite){
		// size 1 with an octet other than 0x80 is short form, whose value lies in 0 to 127 because
		// lengthOctets found no high bit.
		if (ByteArrays.length(bytes) >= offset + size && size >= 1){
			if (size != 1)
			{
				// Long form
				int count = bytes[offset] & 0x7F;
				// The count must match the octets lengthOctets found and fit in a long.
				if (size != count + 1 || count > 8){
					result.setValue(0);
					isIndefinite.setValue(false);
					return false;
				}
				long value = ArrayCopy.readLong(BerElement.padLeftZeros(ArrayCopy.slice(bytes, offset + 1, count), 8), 0);
				// The length may not exceed the bytes left after the length octets; 0x82 0x01 0x2C
				// means 300 and needs at least 300 more bytes.
				if (value < 0 || value > (long)(ByteArrays.length(bytes) - (offset + size))){
					result.setValue(0);
					isIndefinite.setValue(false);
					return false;
				}
				result.setValue((int)value);
				isIndefinite.setValue(false);
				return true;
			} else if (bytes[offset] == (byte)0x80)	{
				//  Indefinite length: scan for two zero bytes in sequence
				result.setValue(0);
				//  Fall back on scanning for end
				for(int i = offset + size; i < ByteArrays.length(bytes) - 1; ++i)
					if (!(bytes[i] != 0 || bytes[i + 1] != 0))	{
						// The first adjacent pair of zero octets ends the content; if none is
						// found the length stays 0.
						result.setValue(i - (offset + size));
						break;
					}
				isIndefinite.setValue(true);
				return true;
			} else {					
				// Short form
				result.setValue((int)bytes[offset]);
				isIndefinite.setValue(false);
				return true;
			}
		} else {
			result.setValue(0);
			isIndefinite.setValue(false);
			return false;
		}
	}
	
	/**
	 * Each field is left-padded with zeros or cut from the left to its width: a four-digit year at
	 * width 2 keeps its last two digits and month 3 at width 2 becomes "03".
	 */
	public static String formatTimestamp(Date timestamp, int yearWidth, int monthWidth, int dayWidth, int hourWidth, int minWidth, int secWidth){
		String year = IntegerFormatter.format(DateUtil.getYear(timestamp)),
			month = IntegerFormatter.format(DateUtil.getMonth(timestamp)),
			day = IntegerFormatter.format(DateUtil.getDay(timestamp)),
			hour = IntegerFormatter.format(DateUtil.getHour(timestamp)),
			minute = IntegerFormatter.format(DateUtil.getMinute(timestamp)),
			second = IntegerFormatter.format(DateUtil.getSecond(timestamp));

		while (Messages.length(year) < yearWidth)
			year = Messages.concat("0", year);
		while (Messages.length(year) > yearWidth)
			year = year.substring(1);
		while (Messages.length(month) < monthWidth)
			month = Messages.concat("0", month);
		while (Messages.length(month) > monthWidth)
			month = month.substring(1);
		while (Messages.length(day) < dayWidth)
			day = Messages.concat("0", day);
		while (Messages.length(day) > dayWidth)
			day = day.substring(1);
		while (Messages.length(hour) < hourWidth)
			hour = Messages.concat("0", hour);
		while (Messages.length(hour) > hourWidth)
			hour = hour.substring(1);
		while (Messages.length(minute) < minWidth)
			minute = Messages.concat("0", minute);
		while (Messages.length(minute) > minWidth)
			minute = minute.substring(1);
		while (Messages.length(second) < secWidth)
			second = Messages.concat("0", second);
		while (Messages.length(second) > secWidth)
			second = second.substring(1);
		// Fields are joined with no separators.
		return Messages.format("{0}{1}{2}{3}{4}{5}", new Object[]{year, month, day, hour, minute, second});
	}

	private void setContent(byte[] bytes){
		content = bytes;
	}
	
	/**
	 * size is the number of trailing bytes kept even when they are zero.
	 */
	public static byte[] trimLeadingFrom(byte[] bytes, int size){
		return BerElement.copyTrimmed(bytes, size, ByteArrays.length(bytes));
	}

	public static byte[] trimLeading(byte[] bytes){
		return BerElement.trimLeadingFrom(bytes, 0);
	}
	
	public static byte[] copyTrimmed(byte[] bytes, int size, int length){
		boolean foundBit = false;
		ByteBuffer buf = new ByteBuffer();
		// Only the last length bytes are scanned; leading zeros are skipped until the first
		// non-zero byte.
		for (int p = ByteArrays.length(bytes) - length; p < ByteArrays.length(bytes); ++p){
			int value = (int)(bytes[p] & 0xFF);
			if (!foundBit && value > 0)
				foundBit = true;
			// Bytes are kept once a non-zero byte is seen or within the last size bytes, so 00 00
			// 01 2C gives 01 2C, and four zeros with size 2 give 00 00, but with size 0 an empty
			// array.
			if (foundBit || ByteArrays.length(bytes) - p <= size)
				buf.write((byte)value);
		}
		return buf.toByteArray();
	}
}
