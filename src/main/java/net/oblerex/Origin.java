package net.oblerex;

import codec.binary.JsonAppender;
import codec.binary.JsonReader;
import codec.binary.LongFormatter;
import codec.binary.Messages;
import codec.binary.SharedRandom;

public class Origin {
	
	/**
	 * Gets new random session id.
	 * @return
	 */
	private long newSessionId()
	{
		return SharedRandom.nextLong();
	}
	
	/**
	 * Gets new random session version.
	 * @return
	 */
	
	private long newSessionVersion()
	{
		return SharedRandom.nextIntBelow(Integer.MAX_VALUE);
	}
	
	private String addressType;
	/**
	 * Gets address type.
	 * @return
	 */
	public String getAddressType() {
		return addressType;
	}

	private String networkType;
	/**
	 * Gets netType.
	 * @return
	 */
	public String getNetworkType() {
		return networkType;
	}
	
	private long sessionId;
	/**
	 * Gets sessionId.
	 * @return
	 */
	public long getSessionId() {
		return sessionId;
	}
	
	private long sessionVersion;
	/**
	 * Gets sessionVersion.
	 * @return
	 */
	public long getSessionVersion() {
		return sessionVersion;
	}

	private String address;
	/**
	 * Gets unicastAddress.
	 * @return
	 */
	public String getAddress() {
		return address;
	}
	
	private String username;
	/**
	 * Gets username.
	 * @return
	 */
	public String getUsername()
	{
		return username;
	}
	
	/**
	 * Parses a session origin.
	 * @param sessionOrigin
	 * @return A new Origin instance.
	 */
	public static Origin parse(String sessionOrigin)
	{
		String[] packets = Messages.split(sessionOrigin, new char[] { });
		
		String username = packets[0];
		String unicastAddress = packets[5];
		Origin result = new Origin(unicastAddress, username);
		result.setSessionId(JsonReader.parseLong(packets[1]));
		result.setSessionVersion(JsonReader.parseLong(packets[2]));
		result.setNetworkType(packets[3]);
		result.setAddressType(packets[4]);
		return result;
	}
	
    /**
     * Initializes a new instance of the Origin class.
     * @param unicastAddress
     */
	
	public Origin(final String unicastAddress)
	{
		this(unicastAddress, "-");
	}
	
	    /**
     * Initializes a new instance of the Origin class.
     * @param unicastAddress Address of the origin; its address type is derived from it.
     * @param username User name.
     */
	
	public Origin(final String unicastAddress, String username)
	{
	   if (unicastAddress == null)
	   {
	      throw sneakyThrow(new Exception("unicastAddress cannot be null."));
	   }
	   
	   setUsername(username);
	   setSessionId(newSessionId());
	   setSessionVersion(newSessionVersion());
	   setNetworkType(Empty.emptyString());
	   setAddressType(AddressTypes.addressTypeOf(unicastAddress));
	   setAddress(unicastAddress);
	}
	
	 /**
     * Sets the address type.
     * @param addressType
     */
	private void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	    /**
     * Sets the network type.
     * @param networkType
     */
	private void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * Sets the session id.
	 * @param sessionId
	 */
	private void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Sets the session version.
	 * @param sessionVersion
	 */
	private void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}

	/**
	 * Sets the unicast address.
	 * @param address
	 */
	private void setAddress(String address) {
		this.address = address;
	}

     /**
     * Sets username.
     * @param username
     */
	public void setUsername(String username)
	{
	   this.username = username;
	}

    /**
     * Returns the Origin as space-separated fields.
     * @return
     */
	@Override
	public String toString() {
	   StringBuilder builder = new StringBuilder();
	   JsonAppender.append(builder, getUsername());
	   JsonAppender.append(builder, " ");
	   JsonAppender.append(builder,  LongFormatter.format(getSessionId()));
	   JsonAppender.append(builder, " ");
	   JsonAppender.append(builder, LongFormatter.format(getSessionVersion()));
	   JsonAppender.append(builder, " ");
	   JsonAppender.append(builder, getNetworkType());
	   JsonAppender.append(builder, " ");
	   JsonAppender.append(builder, getAddressType());
	   JsonAppender.append(builder, " ");
	   JsonAppender.append(builder, getAddress());
	   return builder.toString();
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
