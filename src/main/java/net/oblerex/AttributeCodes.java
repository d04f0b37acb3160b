/*
 * Universal-class ASN.1 tag numbers as defined in X.690, keyed by type name. The element classes
 * here put the same numbers into their headers; for example, Utf8String reports 12 and UtcTime
 * reports 23.
 */
package net.oblerex;

class AttributeCodes
{
  public static int bitStringTag = 3;
  public static int bmpStringTag = 30;
  public static int booleanTag = 1;
  public static int characterStringTag = 29;
  public static int embeddedPdvTag = 11;
  public static int enumeratedTag = 10;
  public static int externalTag = 8;
  public static int generalizedTimeTag = 24;
  public static int generalStringTag = 27;
  public static int graphicStringTag = 25;
  public static int ia5StringTag = 22;
  public static int integerTag = 2;
  public static int nullTag = 5;
  public static int numericStringTag = 18;
  public static int objectDescriptorTag = 7;
  public static int objectIdentifierTag = 6;
  public static int octetStringTag = 4;
  public static int printableStringTag = 19;
  public static int realTag = 9;
  public static int relativeOidTag = 13;
  /**
   * Sequence and set, 16 and 17, are the tags of constructed types; SortedDigest emits 17 with the
   * constructed flag set.
   */
  public static int sequenceTag = 16;
  public static int setTag = 17;
  public static int t61StringTag = 20;
  public static int universalStringTag = 28;
  public static int utcTimeTag = 23;
  public static int utf8StringTag = 12;
  
  public static int videotexStringTag = 21;
  public static int visibleStringTag = 26;
}
