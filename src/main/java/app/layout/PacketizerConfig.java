/*
 * Holds the settings a fragmenter is configured with: a selection policy, a count, a stride and an
 * enabled flag.
 */
package app.layout;

public class PacketizerConfig
{
	private SelectionPolicy policy;
	private int count;
	private int stride;
	private boolean enabled;

	public PacketizerConfig()
	{
		// Defaults are count 15, stride 1, disabled and the Random policy. The setters store any
		// value without checks.
		setCount(15);
		setEnabled(false);
		setStride(1);
		setPolicy(SelectionPolicy.Random);
	}
	public SelectionPolicy getPolicy()
	{
		return (this.policy);
	}
	public int getCount()
	{
		return (this.count);
	}
	public int getStride()
	{
		return (this.stride);
	}
	public boolean isEnabled()
	{
		return (this.enabled);
	}
	public void setPolicy(SelectionPolicy policy)
	{
		this.policy = policy;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setStride(int stride)
	{
		this.stride = stride;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
