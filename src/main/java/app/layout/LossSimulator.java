/*
 * Makes random decisions for simulating a lossy network on top of an AttributeMap, using one
 * RandomGenerator created per instance.
 */
package app.layout;

import codec.binary.AttributeMap;
import codec.binary.RandomGenerator;

public class LossSimulator extends AttributeMap
{
	private RandomGenerator random;

	public LossSimulator()
	{
		random = new RandomGenerator();
	}
	protected int randomDelay(int interval)
	{
		// Adds one to a draw between 0 and interval, so the delay is shifted up by one from the
		// raw draw.
		return (1 + random.nextIntInRange(0, interval));
	}
	protected boolean shouldDrop(int chance)
	{
		// Drop and duplicate use the same test: true when chance, read as a percentage, exceeds a
		// fresh draw between 0 and 100, so a larger chance returns true more often.
		return (chance > random.nextIntInRange(0, 100));
	}
	protected boolean shouldDuplicate(int chance)
	{
		return (chance > random.nextIntInRange(0, 100));
	}
}
