/*
 * Holds two flags, reportable and unordered: reportable is fixed when the object is built, and
 * unordered stays false until setUnordered is called.
 */
package net.oblerex;

/**
 * Class Timer.
 */
class Timer  {

	/**
	 * Gets a value indicating whether this instance is reportable.
	 */
	private boolean reportable;
	public boolean getReportable() { return reportable; }
	/**
	 * This setter is package-private, so only classes in net.oblerex can change reportable after
	 * construction.
	 */
	void setReportable(boolean value) { reportable = value; }
        /**
	 * Gets a value indicating whether this instance is unordered.
	 */
	private boolean unordered;
	public boolean getUnordered() { return unordered; }

	/**
	 * Initializes a new instance of the Timer class.
	 */
	public Timer(boolean reportable) {
		setReportable(reportable);
	}

	/**
	 * Sets a value indicating whether this instance is unordered.
	 */
	public void setUnordered(boolean value) { unordered = value; }



	



}
