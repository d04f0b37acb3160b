/*
 * Holds one transport byte, written as a four-byte body of that byte followed by three zero bytes,
 * and printed after the label REQUESTED-TRANSPORT; static getters expose the codes 6 and 17.
 */
package net.oblerex;

import codec.binary.ByteBuffer;
import codec.binary.ByteKeys;
import codec.binary.Messages;

class DontFragmentAttribute extends StunAttribute {
    public static DontFragmentAttribute parse(byte[] bytes) {
        // Reads only the first byte; an empty array throws ArrayIndexOutOfBoundsException.
        return new DontFragmentAttribute(bytes[0]);
    }
    
	public byte getTransport() {
		return this.transport;
	}
	
	/**
	 * TCP code = 6
	 */
	private static byte tcpProtocol = 6;
	/**
	 * Get TCP protocol.
	 */
	public static byte getTcpProtocol() {
		return tcpProtocol;
	}	
	/**
	 * UDP code = 17
	 */
	private static byte udpProtocol = 17;
	/**
	 * Get UDP protocol.
	 */
	public static byte getUdpProtocol() {
		return udpProtocol;
	}	
	
    @Override
    byte[] encodeBody() {
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(this.getTransport());
        // For UDP the body is 17, 0, 0, 0.
        buffer.write(new byte[] {0, 0, 0});//RFFU
        return buffer.toByteArray();
    }
	
    public void setTransport(byte transport){
		this.transport = transport;
	}
    
	/**
	 * No range check is made, so any byte value is kept as given.
	 */
	private byte transport;

	public DontFragmentAttribute(byte transport) {
		this.setTransport(transport);
	}

    @Override
    public String toString() {
    	return Messages.format("REQUESTED-TRANSPORT {0}", ByteKeys.format(this.getTransport()));
    }
}
