/*
 * Holds a key, an optional JSON-text value and an enabled flag, and calls the base class's
 * markChanged from each public setter. It converts to and from JSON through MessageCodec. The
 * public constructors all chain to the full one, which first calls the private constructor to turn
 * validation on before the setters run. As a result, a non-null value that is not valid JSON is
 * rejected during construction. equals and hashCode use the same three fields, and validateJson
 * plays no part in either.
 */
package app.json;

import codec.binary.AttributeMap;
import codec.binary.Asn1Cast;
import codec.binary.JsonUtils;

public class JsonProperty extends AttributeMap
{
	/**
	 * The copy goes through the three-argument constructor, so its value is validated again and
	 * its validation flag is reset to true.
	 */
	public JsonProperty copy()
	{
		return (new JsonProperty(this.getKey(), this.getValue3(), this.getEnabled()));
	}

	@Override
	public boolean equals(Object obj)
	{
		JsonProperty cast = (JsonProperty) Asn1Cast.castOrNull(obj, JsonProperty.class); 
		// Compared field by field, the same fields hashCode uses.
		return (cast != null && Asn1Cast.equalsNullSafe(cast.getKey(), this.getKey()) && Asn1Cast.equalsNullSafe(cast.getValue3(), this.getValue3()) && cast.getEnabled() == this.getEnabled());
	}

	public static JsonProperty parse(String json)
	{
		return (MessageCodec.parseKeyValue(json));
	}

	public static JsonProperty[] parseArray(String json)
	{
		return (MessageCodec.parseKeyValues(json));
	}

	private String key;
	private boolean enabled;
	private boolean validateJson;
	private String value2;

	public String getKey()
	{
		return (this.key);
	}

	public boolean getEnabled()
	{
		return (this.enabled);
	}

    boolean getValidateJson()
	{
		return (this.validateJson);
	}

	/**
	 * The name callers use for getValue3.
	 */
	public String getValue()
	{
		return (this.getValue3());
	}

	public String getValue3()
	{
		return (this.value2);
	}

	@Override
	public int hashCode()
	{
		int result = 17;

		if (this.getKey() != null)
		{
			// A null key or value skips its step, adding nothing to the hash instead of throwing.
			result = result * 23 + (this.getKey().hashCode());
		}

		if (this.getValue3() != null)
		{
			result = result * 23 + (this.getValue3().hashCode());
		}

		result = result * 23 + (Boolean.valueOf(this.getEnabled()).hashCode());

		return (result);
	}

	public JsonProperty(String key, String value, boolean enabled)
	{
		// This call must run first so validateJson is already true when setValue2 checks it.
		this();
		this.setKey(key);
		this.setValue2(value);
		this.setEnabled(enabled);
	}

	public JsonProperty(String key, String value)
	{
		this(key, value, false);
	}

	private JsonProperty()
	{
		this.setValidateJson(true);
	}

    public JsonProperty(String key)
	{
		this(key, null);
	}

	public void setKey(String value)
	{
		if (value == null)
		{
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, while the
			// checked Exception escapes undeclared.
			throw (sneakyThrow(new Exception("key cannot be null.")));
		}

		this.key = value;

		super.markChanged(true);
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;

		super.markChanged(true);
	}

	void setValidateJson(boolean value)
	{
		this.validateJson = value;
	}

	public void setValue2(String value)
	{
		// Null skips the check, and validation is off only after setValidateJson(false) is called
		// from within this package.
		if (this.getValidateJson() && value != null && JsonUtils.isValidJson(value) == false)
		{
			throw (sneakyThrow(new Exception("value is not valid JSON.")));
		}

		this.value2 = value;

		super.markChanged(true);
	}

	public String toJson()
	{
		return (JsonProperty.toJson(this));
	}

	public static String toJson(JsonProperty json)
	{
		return (MessageCodec.serializeKeyValue(json));
	}

	public static String toJson(JsonProperty[] json)
	{
		return (MessageCodec.serializeKeyValues(json));
	}

	@Override
	public String toString()
	{
		return (this.toJson());
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the given exception is thrown unchanged.
		throw ((T) thrown);
	}
}
