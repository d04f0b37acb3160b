package app.layout;

import org.junit.Test;

/**
 * The first commit's packetizer and loss-pattern self-tests; a failed check throws.
 */
public class FecSelfTest {
	@Test
	public void packetizerSelfTestPasses() {
		PacketizerTest.runAll();
	}

	@Test
	public void lossPatternSelfTestPasses() {
		// Packet lengths and contents are random: run it a few times.
		for (int i = 0; i < 20; i++) {
			LossPatternTest.runAll();
		}
	}
}
