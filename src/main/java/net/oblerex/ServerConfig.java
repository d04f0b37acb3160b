/*
 * Describes one server: host and port, credentials, a timeout and success and failure callbacks.
 * The constructor sets host, port and a timeout of 5000; every other field stays null until a
 * setter fills it. isIpv6Host is worked out from the host string on each call rather than stored,
 * so it follows later setHost calls.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.Messages;

/**
 * A basic description of a server.
 */
public class ServerConfig extends AttributeMap {
	private Callback2 onSuccess;
	private Callback2 onFailure;
	private String username;
	private String password;
	private String token;
	private String host;
	private int port;
	private int timeout;

	/**
	 * Initialize a server configuration with a specific host and port.
	 */
	public ServerConfig(String host, int port) {
		this.setHost(host);
		this.setPort(port);
		// Set only here; setTimeout replaces it, and nothing in this class checks its range.
		this.setTimeout(5000);
	}

	/**
	 * A value indicating whether the configuration specifies an IPv6 host.
	 */
	public boolean isIpv6Host() {
		String h = this.getHost();
		// A null or empty host is never treated as IPv6.
		if (Messages.isNullOrEmpty(h)) {
			return false;
		}

		// The address family is compared null-safely, so a host for which the parser gives a null
		// family yields false instead of throwing.
		return Asn1Cast.equalsNullSafe(IpAddressParser.getAddressFamily(h), AddressFamily.IPv6);
	}

	/**
	 * The success callback.
	 */
	public Callback2 getOnSuccess() {
		return onSuccess;
	}
	/**
	 * The failure callback.
	 */
	public Callback2 getOnFailure() {
		return onFailure;
	}
	/**
	 * The username.
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * The password.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * The token.
	 */
	public String getToken() {
		return token;
	}
	/**
	 * The host.
	 */
	public String getHost() {
		return host;
	}
	/**
	 * The port.
	 */
	public int getPort() {
		return port;
	}
	/**
	 * The timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
