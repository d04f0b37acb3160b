/*
 * Maps each cipher suite to a fixed integer code and back, through a lookup table built once when
 * the enum class loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a cipher suite.
 */
public enum CipherSuite {

	Aes128Sha(1),

	DhRsaAes128Sha(2),

	EcdhRsaAes128Sha(3),

	DheRsaAes128Sha(4),

	EcdheRsaAes128Sha(5),

	EcdheEcdsaAes128Sha(6);

	private final int code;

	CipherSuite(int code) {
		this.code = code;
	}

	public int getCode() { return code; }

	/**
	 * Filled in the static block rather than the constructor, because enum constants are
	 * constructed before this static field exists.
	 */
	private static final Map<Integer, CipherSuite> BY_CODE = new HashMap<>();

	static {
		for (CipherSuite item : EnumSet.allOf(CipherSuite.class)) {
			BY_CODE.put(item.getCode(), item);
		}
	}

	/**
	 * An unknown code returns null rather than throwing.
	 */
	public static CipherSuite fromCode(int code) {
		return BY_CODE.get(code);
	}

}
