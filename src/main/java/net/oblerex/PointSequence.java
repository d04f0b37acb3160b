/*
 * Holds a start and an end time plus an ordered list of extra time points. parse reads them from a
 * line of whole-number fields, and toString writes them back as integers separated by spaces in
 * the same start, end, points order.
 */
package net.oblerex;

import java.util.ArrayList;

import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;
import codec.binary.IntegerFormatter;
import codec.binary.JsonAppender;
import codec.binary.JsonReader;
import codec.binary.Messages;
import codec.binary.TimeSpan;

public class PointSequence {
	
	public void addPoint(TimeSpan value) {
		points.add(value);
	}
	
	private TimeSpan end;
	/**
	 * Gets end.
	 * @return
	 */
	public TimeSpan getEnd() {
		return end;
	}
	
	private ArrayList points = new ArrayList();
	/**
	 * Gets the points.
	 * @return
	 */
	public TimeSpan[] getPoints() {
		return (TimeSpan[])points.toArray(new TimeSpan[0]);
	}
	
	private TimeSpan start;
	/**
	 * Gets start.
	 * @return
	 */
	public TimeSpan getStart() {
		return start;
	}
	
	
	public static PointSequence parse(String ischedule)
	{
		// The first two characters are skipped before splitting. For example, fields "10", "20",
		// "5" give start 10, end 20 and one point 5, each wrapped as new TimeSpan(0,0,n). Fewer
		// than two fields make the array access throw.
		String[] packets = Messages.split(ischedule.substring(2), new char[] { });
		TimeSpan start = new TimeSpan(0,0,JsonReader.parseInt(packets[0]));
		TimeSpan end = new TimeSpan(0,0,JsonReader.parseInt(packets[1]));
		PointSequence schedule = new PointSequence(start, end);
		
		for (int index = 2; index < ByteArrays.length(packets); index++)
		{
			schedule.addPoint((new TimeSpan(0,0,JsonReader.parseInt(packets[index]))));
		}
		return schedule;
	}
	
	public boolean removePoint(TimeSpan value) {
		return points.remove(value);
	}

	/**
	 * Initializes a new instance of the PointSequence class.
	 * @param start
	 * @param end
	 */
	public PointSequence(TimeSpan start, TimeSpan end) {
		this(start, end, null);
	}
	
	public PointSequence(TimeSpan start, TimeSpan end, TimeSpan[] points)
	{
		setStart(start);
		setEnd(end);
		// A null array means no extra points; otherwise its elements are appended to the list in
		// array order.
		if (points != null)
		{
			ArrayList pointsCopy = this.points;
			CollectionUtils.addAll(pointsCopy, points);
		}

	}
	
	/**
	 * Set end.
	 * @param end
	 */
	private void setEnd(TimeSpan end) {
		this.end = end;
	}
	
	/**
	 * Sets start.
	 * @param start
	 */
	private void setStart(TimeSpan start) {
		this.start = start;
	}
	

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		JsonAppender.append(b, "");
		// Each value is cast to int, so a getValue result outside the int range is truncated.
		// Start and end must be non-null here, because neither constructor checks them.
		JsonAppender.append(b, IntegerFormatter.format((int)getStart().getValue()));
		JsonAppender.append(b, " ");
		JsonAppender.append(b, IntegerFormatter.format((int)getEnd().getValue()));
		TimeSpan[] points = getPoints();
		for(int index = 0; index < points.length; index++)
		{
			TimeSpan point = points[index];
			JsonAppender.append(b, " ");
			JsonAppender.append(b, IntegerFormatter.format((int)point.getValue()));
		}
		return b.toString();
	}

}
