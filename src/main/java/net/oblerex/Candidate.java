/*
 * Holds one candidate as a component number, an address and a port, built directly or by parse and
 * written back by toString in that same three-field order.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.JsonAppender;
import codec.binary.JsonReader;
import codec.binary.Messages;

public class Candidate {

	private int component;
	/**
	 * Gets component.
	 * @return
	 */
	public int getComponent() {
		return component;
	}

	private String address;
	/**
	 * Gets address.
	 * @return
	 */
	public String getAddress() {
		return address;
	}
	
	private int port;
	
	/**
	 * Gets port.
	 * @return
	 */
	public int getPort() {
		return port;
	}
	
	public static Candidate parse(String candidate)
	{
		// Only the first three fields are read, as component, address and port; further fields are
		// ignored, and fewer than three make the array access throw.
		String[] packets = Messages.split(candidate, new char[] { });
		int component = JsonReader.parseInt(packets[0]);
		String address = packets[1];
		int port = JsonReader.parseInt(packets[2]);
		return new Candidate(component, address, port);
	}

	public Candidate(int component, String address, int port) {
		// A null address is rejected with a checked Exception thrown through sneakyThrow, so it
		// escapes without a throws clause and a catch for RuntimeException won't catch it.
		if (address == null)
		{
			throw sneakyThrow(new Exception("connectionAddress cannot be null."));
		}
		
		setComponent(component);
		setAddress(address);
		setPort(port);
	}
	
	/**
	 * Sets component.
	 * @param component
	 */
	private void setComponent(int component) {
		this.component = component;
	}
	

	/**
	 * Sets address.
	 * @param address
	 */
	private void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Sets port.
	 * @param port
	 */
	private void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		JsonAppender.append(buffer, IntegerFormatter.format(getComponent()));
		JsonAppender.append(buffer, " ");
		JsonAppender.append(buffer, getAddress());
		JsonAppender.append(buffer, " ");
		JsonAppender.append(buffer, IntegerFormatter.format(getPort()));
		return buffer.toString();
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked throwable pass without a declaration; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...), and nothing
		// is ever returned.
		throw (T) thrown;
	}
}
