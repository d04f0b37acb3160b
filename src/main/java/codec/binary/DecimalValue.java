/*
 * A BigDecimal kept in ValueHolder's untyped slot; an empty holder reads and prints as zero.
 */
package codec.binary;

import java.math.BigDecimal;

public class DecimalValue extends ValueHolder {

	public static DecimalValue empty() {
		return new DecimalValue(null);
	}

	public DecimalValue() {

	}

	public DecimalValue(BigDecimal value) {
		super(value);
	}

	public BigDecimal getValue() {
		return (BigDecimal)value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getValueOrZero() {
		if (hasValue()) {
			return (BigDecimal)value;
		}
		// A new zero is built on each call; with scale 0 it prints as 0.
		return new BigDecimal(0);
	}

	@Override
	public String toString() {
		return getValueOrZero().toString();
	}
}
