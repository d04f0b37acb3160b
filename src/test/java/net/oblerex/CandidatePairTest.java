package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

public class CandidatePairTest {
  private static CandidatePair pair(ControlRole role) {
    Request local = new Request("127.0.0.1", 40000, 1, "udp", 0);
    local.setUsername("lfrag");
    Request remote = new Request("127.0.0.1", 40002, 1, "udp", 0);
    remote.setUsername("rfrag");
    remote.setPassword("remote-password");
    CandidatePair pair = new CandidatePair(local, remote);
    pair.setControlRole(role);
    return pair;
  }

  @Test
  public void controllingCheckCarriesUseCandidateAndRemoteIntegrity() {
    Message sent = Message.parse(pair(ControlRole.Controlling).getBindingRequest().encode());
    // The username puts the remote ufrag first and the local one second, joined by a colon.
    assertEquals("rfrag:lfrag", sent.getDataAttribute().getUsername());
    assertNotNull(sent.getPeerAddressAttribute()); // USE-CANDIDATE
    assertNotNull(sent.getUseCandidateAttribute()); // ICE-CONTROLLING
    assertNull(sent.getPriorityAttribute()); // no ICE-CONTROLLED
    // The expected value puts 110 in the top byte, 65535 in the next two bytes and 255 in the
    // lowest byte: 1845493760 + 16776960 + 255 = 1862270975.
    assertEquals((110L << 24) + (65535L << 8) + 255, sent.getIceControllingAttribute().getValue()); // PRIORITY
    // Integrity verifies only against the digest of the remote password; any other password gives
    // false.
    assertTrue(sent.getMessageIntegrityAttribute().setZeroIpv6Bytes(CredentialDigests.hashBytes("remote-password")));
    assertFalse(sent.getMessageIntegrityAttribute().setZeroIpv6Bytes(CredentialDigests.hashBytes("other")));
  }

  @Test
  public void controlledCheckNominatesNothing() {
    Message sent = Message.parse(pair(ControlRole.Controlled).getBindingRequest().encode());
    assertNull(sent.getPeerAddressAttribute());
    assertNotNull(sent.getPriorityAttribute()); // ICE-CONTROLLED
  }
}
