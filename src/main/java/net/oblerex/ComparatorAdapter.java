/*
 * Lets a sort call Asn1Set.compare on two BerElements through the FirstResultGroup interface.
 */
package net.oblerex;

import codec.binary.FirstResultGroup;

class ComparatorAdapter extends FirstResultGroup
{
  final Asn1Set comparator;
  
  ComparatorAdapter(Asn1Set comparator) { this.comparator = comparator; }
  
  public Comparison compare(BerElement a, BerElement b)
  {
    // A failing comparison returns null.
    try { return Asn1Set.compare(a, b); }
    catch (Exception e) { return null; }
  }
  
  @Override
  public Object firstResult(Object data1, Object data2) { return compare((BerElement)data1, (BerElement)data2); }
}
