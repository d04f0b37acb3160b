/*
 * Holds one candidate's name, index, address, host name, credentials, port and priority on top of
 * AttributeMap. Getters are public but setters are package-private, so only code in net.oblerex
 * can fill it.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class CandidateInfo extends AttributeMap {
	private String name;
	private int index;
	private String ip;
	private String hostname;
	private String username;
	private String credential;
	private int port;
	private int priority;

	public String getName() { return name; }
	public int getIndex() { return index; }
	public String getIp() { return ip; }
	public String getHostname() { return hostname; }
	public String getUsername() { return username; }
	public String getCredential() { return credential; }
	public int getPort() { return port; }
	public int getPriority() { return priority; }
	
	/**
	 * Nothing here validates values; any field left unset reads back as null or 0.
	 */
	void setName(String name) { this.name = name; }
	void setIndex(int index) { this.index = index; }
	void setIp(String ip) { this.ip = ip; }
	void setHostname(String hostname) { this.hostname = hostname; }
	void setUsername(String username) { this.username = username; }
	void setCredential(String credential) { this.credential = credential; }
	void setPort(int port) { this.port = port; }
	void setPriority(int priority) { this.priority = priority; }

}
