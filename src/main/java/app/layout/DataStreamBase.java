/*
 * Empty abstract AttributeMap base whose constructor only subclasses or same-package code can
 * call.
 */
package app.layout;

import codec.binary.AttributeMap;

public abstract class DataStreamBase extends AttributeMap
{
	protected DataStreamBase()
	{
	}
}
