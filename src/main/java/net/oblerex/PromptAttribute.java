package net.oblerex;

/**
 * The "prompt" attribute.
 */
public class PromptAttribute extends Bandwidth {
	
	/**
	 * Gets the attribute name.
	 * @return
	 */
	@Override
	String attributeName()
	{
		return "prompt";
	}
}
