/*
 * Plain holder for one error: the exception, text for message, details, location and hint, a
 * status number and an attempt count. Getters are public but setters package-private, so only
 * net.oblerex code fills it.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class ErrorDetails extends AttributeMap {
	private Exception error;
	private String message;
	private String details;
	private String location;
	private String hint;
	private int status;
	/**
	 * Starts at 0 and changes only through setAttempts; nothing here counts attempts itself.
	 */
	private int attempts;

	public Exception getError() { return error; }
	public String getMessage() { return message; }
	public String getDetails() { return details; }
	public String getLocation() { return location; }
	public String getHint() { return hint; }
	public int getStatus() { return status; }
	public int getAttempts() { return attempts; }

	void setError(Exception error) { this.error = error; }
	void setMessage(String message) { this.message = message; }
	void setDetails(String details) { this.details = details; }
	void setLocation(String location) { this.location = location; }
	void setHint(String hint) { this.hint = hint; }
	void setStatus(int status) { this.status = status; }
	void setAttempts(int attempts) { this.attempts = attempts; }
}
