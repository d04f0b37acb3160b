/*
 * Holds a time-to-live value and, optionally, a network type, address type and address. These are
 * read from a space-separated string by fromString or set through setConnection, and written back
 * by attributeValue. A value with only a TTL leaves the three text fields null, and attributeValue
 * then writes the TTL alone.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.JsonAppender;
import codec.binary.JsonReader;
import codec.binary.Messages;

public class ConnectionAttribute extends SdpAttribute {

	/**
	 * Creates a ConnectionAttribute instance from a string.
	 * @param connection
	 */
	public static ConnectionAttribute fromString(String connection)
	{
		int index = Messages.indexOf(connection, " ");
		int ttl = 0;

		String networkType = null;
		String addressType = null;
		String address = null;

		// With no space the whole text is the TTL, e.g. "3" gives ttl 3 and null network type,
		// address type and address.
		if (index == -1)
		{
			ttl = JsonReader.parseInt(connection);
		}
		else
		{
			// Each step takes the text before the next space and then drops it together with that
			// space. For example, "3 N A X" yields ttl 3, network type "N", address type "A" and
			// address "X", the address being everything left.
			ttl = JsonReader.parseInt(Messages.substring(connection, 0, index));
			connection = connection.substring(index + 1);
			index = Messages.indexOf(connection, " ");
			networkType = Messages.substring(connection, 0, index);
			connection = connection.substring(index + 1);
			index = Messages.indexOf(connection, " ");
			addressType = Messages.substring(connection, 0, index);
			connection = connection.substring(index + 1);
			address = connection;
		}

		ConnectionAttribute attribute = new ConnectionAttribute();
		attribute.setTtl(ttl);
		attribute.setNetworkType(networkType);
		attribute.setAddressType(addressType);
		attribute.setAddress(address);
		return attribute;
	}

	
	private String addressType;
	/**
	 * Gets address type.
	 * @return
	 */
	public String getAddressType() {
		return addressType;
	}

	private String address;
	/**
	 * Gets address.
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	private String networkType;
	/**
	 * Gets network type.
	 * @return
	 */
	public String getNetworkType() {
		return networkType;
	}

	private int ttl;
	/**
	 * Gets time to live.
	 * @return
	 */
	public int getTtl() {
		return ttl;
	}

    /**
     * Gets the Connection attribute string.
     * @return
     */
	@Override
	String attributeValue() {
		   StringBuilder b = new StringBuilder();
		   JsonAppender.append(b, IntegerFormatter.format(getTtl()));
           // The address alone decides whether the other three fields are written, so a null
           // address gives only the TTL.
           if (getAddress() != null)
           {
              JsonAppender.append(b,  " ");
              JsonAppender.append(b, getNetworkType());
              JsonAppender.append(b, " ");
              JsonAppender.append(b, getAddressType());
              JsonAppender.append(b, " ");
              JsonAppender.append(b, getAddress());
           }
           return b.toString();
	}

    // Constructors

	
	/**
	 * Creates a new instance of the ConnectionAttribute class.
	 */
	private ConnectionAttribute() {

	}
	
	/**
	 * Unlike the private constructor used by fromString, this one rejects a null address and names
	 * the attribute "rtcp".
	 */
	public ConnectionAttribute(final int ttl, final String connectionAddress) {
		if(connectionAddress == null)
		{
			throw sneakyThrow(new Exception("connectionAddress cannot be null."));
		}
		
		setConnection(ttl, connectionAddress);
		setAttributeName("rtcp");
	}

	/**
	 * @param addressType
	 */
	private void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	/**
	 * @param address
	 */
	private void setAddress(String address) {
		this.address = address;
	}

	private void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @param ttl
	 */
	private void setTtl(int ttl) {
		this.ttl = ttl;
	}

	/**
	 * @param ttl
	 * @param address
	 */
	public void setConnection(int ttl, String address)
	{
		setTtl(ttl);
		// The network type is always reset to the value from Empty, and the address type is
		// derived from the address rather than passed in.
		setNetworkType(Empty.emptyString());
		setAddressType(AddressTypes.addressTypeOf(address));
		setAddress(address);
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
