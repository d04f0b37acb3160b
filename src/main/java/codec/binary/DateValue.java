/*
 * A Date kept in ValueHolder's untyped slot, with typed access and the current time as a fallback.
 */
package codec.binary;

import java.util.Date;

public class DateValue extends ValueHolder {

	public static DateValue empty() {
		return new DateValue(null);
	}

	public DateValue() {

	}

	public DateValue(Date value) {
		super(value);
	}

	public Date getValue() {
		return (Date)value;
	}

	public void setValue(Date value) {
		this.value = value;
	}

	public Date getValueOrNow() {
		if (hasValue()) {
			return (Date)value;
		}
		// A new Date is made on each call, so two calls on an empty holder can return different
		// times.
		return new Date();
	}

}
