/*
 * A Runnable that also reports the Exception its run caught.
 */
package app.layout;

interface ExceptionRunnable extends Runnable
{
	Exception getError();
}
