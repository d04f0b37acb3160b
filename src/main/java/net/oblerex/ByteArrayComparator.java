package net.oblerex;

import codec.binary.FirstResultGroup;

/**
 * Adapts SortedDigest's byte comparison to the FirstResultGroup form that ListSorter calls.
 */
class ByteArrayComparator extends FirstResultGroup
{
  final SortedDigest sorter;
  final SortedDigest owner;
  
  ByteArrayComparator(SortedDigest owner, SortedDigest sorter)
  {
    this.owner = owner;
    this.sorter = sorter;
  }
  
  public Comparison compare(byte[] a, byte[] b)
  {
    // Any exception becomes a null result instead of propagating into the sort.
    try { return SortedDigest.compareBytesOf(sorter, a, b); }
    catch (Exception e) { return null; }
  }
  
  @Override
  public Object firstResult(Object data1, Object data2) { return compare((byte[])data1, (byte[])data2); }
}
