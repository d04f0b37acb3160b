/*
 * Models one media section: a required media line plus optional information, connection and
 * bandwidth, a list of raw attributes and a list of typed attributes. parse builds it from text
 * lines by dispatching on each line's first character. toString writes the parts back in a fixed
 * order, one per line, whatever order they were parsed in.
 */
package net.oblerex;

import java.util.ArrayList;

import codec.binary.ByteArrays;
import codec.binary.JsonAppender;
import codec.binary.Messages;

public class MediaDescription2 {
	
		/**
		 * Raw attributes, kept in insertion order; in parse these come from lines starting with
		 * 'b'.
		 */
		private ArrayList attributes = new ArrayList();
		
		/**
		 * Adds a raw attribute.
		 * @param attribute
		 */
		public void addAttribute(RawAttribute attribute) {
			attributes.add(attribute);
		}
		
		public void addMediaAttribute(SdpAttribute attribute)
		{
			// Only classes registered as media attributes are stored; a session-only class and an
			// unregistered class are rejected with different messages, both as undeclared checked
			// exceptions.
			if (SdpAttribute.isMediaAttribute(attribute.getClass()))
			{
				mediaAttributes.add(attribute);
			}
			else
			{
				if (SdpAttribute.isSessionAttribute(attribute.getClass()))
				{
					throw sneakyThrow(new Exception("Attribute is session-only."));
				}
				throw sneakyThrow(new Exception("Attribute is not registered."));
			}
		}

		
		private Bandwidth bandwidth;
		private ConnectionLine connection;
		private String information;
		private MediaLine media;
		private ArrayList mediaAttributes = new ArrayList();
		
		/**
		 * Gets all raw attributes of the media description.
		 * @return
		 */
		public RawAttribute[] getAttributes() {
			// Returns a new array, so callers can't add to or remove from the internal list
			// through it.
			return (RawAttribute[])this.attributes.toArray(new RawAttribute[0]);
		}
		
		public ConnectionLine getConnection() {
			return connection;
		}
		
	
		public MediaLine getMedia() {
			return media;
		}
		
		public SdpAttribute[] getMediaAttributes() {
			return (SdpAttribute[])mediaAttributes.toArray(new SdpAttribute[0]);
		}
		
		public String getInformation()
		{
			return information;
		}

		public Bandwidth getBandwidth() {
			return this.bandwidth;
		}
		
		/**
		 * Creates a media description from its lines; returns null if the first line is not a media line.
		 * @param value
		 * @return
		 */
		public static MediaDescription2 parse(String value)
		{
			MediaDescription2 mediaStream = null;
			String[] lines = net.oblerex.LineSplitter.splitLines(value);
			int index = 0; 
			
			// Requires at least one line, and each examined line must be non-empty, since
			// charAt(0) on an empty line throws.
			String line = lines[index];
			if (line.charAt(0) == 'm')
			{
				mediaStream = new MediaDescription2(MediaLine.parse(line));
				for (index = 1; index < ByteArrays.length(lines); index++)
				{
					line = lines[index];
					if (line.charAt(0) == 'i')
					{
						// substring(2) drops the type letter and the character after it; a later
						// line of the same kind replaces the earlier value, as does a later
						// connection or bandwidth line.
						mediaStream.setInformation(line.substring(2));
					}
					else
					{
						if (line.charAt(0) == 'c')
						{
							mediaStream.setConnection((ConnectionLine.parse(line)));
						}
						else
						{
							if (line.charAt(0) == 'b')
							{
								// Lines starting with 'b' become raw attributes here and those
								// starting with 'k' become the bandwidth; lines with any other
								// first character are skipped.
								mediaStream.addAttribute((RawAttribute.parse(line)));
							}
							else
							{
								if (line.charAt(0) == 'k')
								{
									mediaStream.setBandwidth((Bandwidth.parse(line)));
								}
								else
								{
										if (line.charAt(0) == 'a')
									{
										mediaStream.addMediaAttribute((SdpAttribute.parse(line)));
									}
								}
							}
						}
					}
				}
			}
			
			return mediaStream;
		}


		
		public boolean removeAttribute(RawAttribute attribute)
		{
			// Removes only the first element equal to the argument and reports whether one was
			// found.
			return attributes.remove(attribute);
		}
		
		public boolean removeMediaAttribute(SdpAttribute attribute)
		{
			return mediaAttributes.remove(attribute);
		}
		
		public MediaDescription2(MediaLine media) {
			if (media == null)
			{
				throw sneakyThrow(new Exception("media cannot be null."));
			}
	        setMedia(media);
		}
		
		public void setConnection(ConnectionLine value) {
			this.connection = value;
		}
		
		public void setBandwidth(Bandwidth value) {
			this.bandwidth = value;
		}
		
		private void setMedia(MediaLine media) {
			this.media = media;
		}

		public void setInformation(String value)
		{
			this.information = value;
		}
		
		/**
		 * Formats the media description, one field per line.
		 * @return A string representation of the media description.
		 */
		@Override
		public String toString() {
	        StringBuilder buffer = new StringBuilder();
	        // Output order is media line, information, connection, raw attributes, bandwidth, then
	        // typed attributes; each optional part is written only when present.
	        JsonAppender.append(buffer, Messages.concat(getMedia().toString(), "\n"));
	        if(getInformation() != null)
	        {
	        	JsonAppender.append(buffer, Messages.concat("", getInformation() , "\n"));
	        }
	        if (getConnection() != null)
	        {
	        	JsonAppender.append(buffer, Messages.concat(getConnection().toString(), "\n"));
	        }
	        
	        RawAttribute[] rawAttributes = getAttributes();
	        for(int i=0; i < rawAttributes.length ; i++)
	        {
	        	RawAttribute a = rawAttributes[i];
	        	JsonAppender.append(buffer, Messages.concat(a.toString(), "\n"));
	        }
	        
			if (this.getBandwidth() != null) JsonAppender.append(buffer, Messages.concat(this.getBandwidth().toString(), "\n"));
			
			SdpAttribute[] mediaAttributes = getMediaAttributes();
			for(int i=0; i < mediaAttributes.length; i++)
	        {
	        	SdpAttribute a = mediaAttributes[i];
	        	JsonAppender.append(buffer, Messages.concat(a.toString(), "\n"));
	        }
	        return buffer.toString();
		}

		/**
		 * Throws a checked exception without declaring it.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
}
