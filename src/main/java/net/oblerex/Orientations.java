/*
 * Names three display orientations, each returned by its own method.
 */
package net.oblerex;

public abstract class Orientations {
	
	public static String landscape()
	{
		return "landscape";
	}
	
	public static String portrait()
	{
		return "portrait";
	}
	
	public static String seascape()
	{
		return "seascape";
	}
	
	
}
