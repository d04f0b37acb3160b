/*
 * STUN attribute with an empty body: parse ignores its input, encodeBody returns a zero-length
 * array, and toString gives the fixed label USE-CANDIDATE.
 */
package net.oblerex;

import codec.binary.Messages;

class UseCandidateAttribute2 extends StunAttribute {

  public static UseCandidateAttribute2 parse(byte[] rawValue) {
    return new UseCandidateAttribute2();
  }

  @Override
  byte[] encodeBody() {
    return new byte[0];
  }

  public UseCandidateAttribute2() {
    super();
  }

  @Override
  public String toString() {
    return Messages.format("USE-CANDIDATE");
  }
}
