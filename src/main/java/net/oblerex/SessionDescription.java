/*
 * Models a whole session description: version, origin and name, optional single-valued fields
 * (information, URI, email, phone, connection, bandwidth, time zone), lists of raw attributes,
 * typed session attributes and timing blocks, and a list of media descriptions. parse walks the
 * text lines once: it requires the first three lines, dispatches the rest on their first
 * character, and gathers multi-line blocks for timings and media. toString writes the parts back
 * in a fixed order, ending with each media description. The constructor supplies defaults: version
 * "0", a "-" name and one default timing block.
 */
package net.oblerex;

import java.net.URI;
import java.util.ArrayList;

import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;
import codec.binary.JsonAppender;
import codec.binary.Messages;

public class SessionDescription {
	
		private ArrayList attributes = new ArrayList();
		/**
		 * Adds a raw attribute.
		 * @param attribute
		 */
		public void addAttribute(RawAttribute attribute) {
			this.attributes.add(attribute);
		}
		
		/**
		 * Created in the constructor rather than here, as is mediaAttributes; both are set before
		 * the null-origin check.
		 */
		private ArrayList mediaList;
		public void addMedia(MediaDescription2 description)
		{
			mediaList.add(description);
		}
		
		private ArrayList mediaAttributes;

		public void addMediaAttribute(SdpAttribute attribute)
		{
			// Despite the method name, only classes registered as session attributes are stored;
			// media-only and unregistered classes are rejected with distinct undeclared checked
			// exceptions.
			if (SdpAttribute.isSessionAttribute(attribute.getClass()))
			{
				mediaAttributes.add(attribute);
			}
			else
			{
				if (SdpAttribute.isMediaAttribute(attribute.getClass()))
				{
					throw sneakyThrow(new Exception("Attribute is media-only."));
				}
				throw sneakyThrow(new Exception("Attribute is not registered."));
			}
		}
		
		private ArrayList timings = new ArrayList();
		
		public void addTiming(TimingBlock timingBlock) {
			this.timings.add(timingBlock);
		}

		
		private ConnectionLine connection;
		private String email;
		private Bandwidth bandwidth;
		private String information;
		private Origin origin;
		private String phone;
		private String sessionName;
		private TimeZoneBlock timeZone;
		private URI uri;
		private String version;
		
		/**
		 * Gets all raw attributes in the session.
		 * @return
		 */
		public RawAttribute[] getAttributes() {
			return (RawAttribute[])this.attributes.toArray(new RawAttribute[0]);
		}
		
		public ConnectionLine getConnection() {
			return connection;
		}
		
		public String getEmail() {
			return email;
		}
		
		
		public Bandwidth getBandwidth() {
			return this.bandwidth;
		}
		
		public MediaDescription2[] getMediaList() {
			return (MediaDescription2[])mediaList.toArray(new MediaDescription2[0]);
		}
		
		public Origin getOrigin() {
			return origin;
		}
		
		public String getPhone() {
			return phone;
		}
		
		public String getVersion() {
			return this.version;
		}
		
		public SdpAttribute[] getMediaAttributes() {
			return (SdpAttribute[])mediaAttributes.toArray(new SdpAttribute[0]);
		}
		
		public String getInformation()
		{
			return information;
		}

		public String getSessionName()
		{
			return sessionName;
		}
		
		public TimingBlock[] getTimings()
		{
			return (TimingBlock[])timings.toArray(new TimingBlock[0]);
		}

		
		public TimeZoneBlock getTimeZone()
		{
			return timeZone;
		}
		
		public URI getUri() {
			return uri;
		}
		
		/**
		 * Returns a new Description from a v=0 description string, or null if it does not start with the v, o and s lines.
		 * @param value
		 * @return
		 */
		public static SessionDescription parse(String value)
		{
			SessionDescription desc = null;

			String[] lines = net.oblerex.LineSplitter.splitLines(value);
			int index = 0;
			
			String line = lines[index];
			// When the first line starts with 'v', at least three lines are needed or the array
			// access throws. The v line's content is not read: the version is always the
			// constructor's "0".
			if ((line.charAt(0) == 'v') && ((lines[index + 1].charAt(0) == 'o') && (lines[index + 2].charAt(0) == 's')))
			{
				Origin origin = Origin.parse(lines[index + 1].substring(2));
				String name = lines[index + 2].substring(2);
				desc = new SessionDescription(origin, name);
				// The constructor adds a default timing block; clearing it here leaves only
				// timings parsed from 't' lines.
				desc.clearTimings();
				for (index += 3; index < ByteArrays.length(lines); index++)
				{
					line = lines[index];
					if (line.charAt(0) == 'i')
					{
						desc.setInformation(line.substring(2));
					}
					else
					{
						if (line.charAt(0) == 'u')
						{
							try
							{
								// A failed parse leaves the URI as it was, normally null.
								desc.setUri(new URI(line.substring(2)));
							}
							catch (Exception exception)
							{
								// An invalid URI is ignored.
							}
						}
						else
						{
							if (line.charAt(0) == 'e')
							{
								desc.setEmail(line.substring(2));
							}
							else
							{
								if (line.charAt(0) == 'p')
								{
									desc.setPhone(line.substring(2));
								}
								else
								{
									if (line.charAt(0) == 'c')
									{
										desc.setConnection((ConnectionLine.parse(line)));
									}
									else
									{
										if (line.charAt(0) == 'b')
										{
											// 'b' lines become raw attributes and the 'k' line the
											// bandwidth; a repeated single-valued line replaces
											// the earlier value, and lines with unrecognised first
											// characters are skipped.
											desc.addAttribute((RawAttribute.parse(line)));
										}
										else
										{
											if (line.charAt(0) == 't')
											{
												// A 't' line gathers every directly following 'r'
												// line, joined by newlines, into one TimingBlock.
												// For example, with lines t, r, r, a, the index
												// stops on the a line, and the index-- below steps
												// back so the for loop's increment lands on that a
												// line instead of skipping it.
												String t = line;
												index++;
												while (index < ByteArrays.length(lines))
												{
													line = lines[index];
													if (line.charAt(0) != 'r')
													{
														break;
													}
													t = Messages.concat(t, "\n", line);
													index++;
												}
												desc.addTiming((TimingBlock.parse(t)));
												index--;
											}
											else
											{
												if (line.charAt(0) == 'z')
												{
													desc.setTimeZone((TimeZoneBlock.parse(line)));
												}
												else
												{
													if (line.charAt(0) == 'k')
													{
														desc.setBandwidth((Bandwidth.parse(line)));
													}
													else
													{
														if (line.charAt(0) == 'a')
														{
															desc.addMediaAttribute((SdpAttribute.parse(line)));
														}
														else if (line.charAt(0) == 'm')
														{
															// Every line after an 'm' line up to the next 'm'
															// line belongs to that media section, so no
															// session-level line is recognised after the first
															// 'm'. The same index-- step keeps the next 'm' line
															// from being skipped.
															String value2 = line;
															index++;
															while (index < ByteArrays.length(lines))
															{
																line = lines[index];
																if (line.charAt(0) == 'm')
																{
																	break;
																}
																value2 = Messages.concat(value2, "\n", line);
																index++;
															}
															desc.addMedia((MediaDescription2.parse(value2)));
															index--;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			return desc;
		}
		
		
		public boolean removeAttribute(RawAttribute attribute)
		{
			// Each remove method deletes only the first element equal to its argument and reports
			// whether one was found.
			return attributes.remove(attribute);
		}

		
		public boolean removeMedia(MediaDescription2 value)
		{
			return mediaList.remove(value);
		}
		
		
		public boolean removeMediaAttribute(SdpAttribute attribute)
		{
			return mediaAttributes.remove(attribute);
		}
		
		public boolean removeTiming(TimingBlock value) {
			return timings.remove(value);
		}
		
		public void clearTimings()
		{
			// Replaces the list with a new empty one; arrays returned earlier by getTimings are
			// unaffected.
			timings = new ArrayList();
		}
		
		public SessionDescription(Origin origin, String name, TimingBlock[] timings)
		{
			mediaAttributes = new ArrayList();
			mediaList = new ArrayList();
			if (origin == null)
			{
				throw sneakyThrow(new Exception("origin cannot be null."));
			}
			// A null timings array becomes one block over a new TimeRange, and a null or blank
			// name becomes "-". For example, "  Talk " is stored as "Talk" and "   " as "-".
			if (timings == null)
			{
				timings = new TimingBlock[] { new TimingBlock(new TimeRange()) };
			}
			if ((name == null) || Messages.isBlank(name.trim()))
			{
				name = "-";
			}
			this.setVersion("0");
		    setOrigin(origin);
		    setSessionName(name.trim());
			// The timings parameter shadows the field, so this.timings is the list the given
			// blocks are appended to, after the field initializer has already created it.
			ArrayList list = this.timings;
		    CollectionUtils.addAll(list, timings);
		}

		public SessionDescription(Origin origin, String name) {
			this(origin, name, null);
		}

		public SessionDescription(Origin origin) {
			this(origin, null);
		}

		public void setConnection(ConnectionLine value) {
			this.connection = value;
		}
		
		public void setEmail(String value) {
			this.email = value;
		}
		
		public void setBandwidth(Bandwidth value) {
			this.bandwidth = value;
		}
		
		private void setOrigin(Origin origin) {
			this.origin = origin;
		}
		
		
		public void setPhone(String value) {
			this.phone = value;
		}
		
		public void setInformation(String value) {
			this.information = value;
		}
		
		private void setVersion(String value) {
			this.version = value;
		}

		/**
		 * [Required] Session's descriptive name.
		 * @param value
		 */
		private void setSessionName(String value)
		{
			this.sessionName = value;
		}
		
		public void setTimeZone(TimeZoneBlock value)
		{
			this.timeZone = value;
		}
		
		public void setUri(URI value) {
			this.uri = value;
		}

		/**
		 * Formats the session description, one field per line, followed by its media descriptions.
		 * @return
		 */
		@Override
		public String toString() {
		   StringBuilder builder = new StringBuilder();
	       // Values are written as stored, each optional one only when non-null, in this order:
	       // version, origin, name, information, URI, email, phone, connection, raw attributes,
	       // timings, time zone, bandwidth, session attributes, then media sections.
	       JsonAppender.append(builder, Messages.concat("", getVersion(), "\n"));
	       // Origin is never null here because the constructor rejects a null origin.
	       JsonAppender.append(builder, Messages.concat("", getOrigin().toString(), "\n"));
	       JsonAppender.append(builder, Messages.concat("", getSessionName() , "\n"));
	       if (getInformation() != null)
	       {
	    	   JsonAppender.append(builder, Messages.concat("", getInformation() , "\n"));
	       }
	       if (getUri() != null)
	       {
	          JsonAppender.append(builder, Messages.concat("", getUri().toString() , "\n"));
	       }
	       if (getEmail() != null)
	       {
	           JsonAppender.append(builder, Messages.concat("", getEmail() , "\n"));
	       }
	       if (getPhone() != null)
	       {
	           JsonAppender.append(builder, Messages.concat("", getPhone() , "\n"));
	       }
	       if (getConnection() != null)
	       {
	    	   JsonAppender.append(builder, Messages.concat(getConnection().toString(), "\n"));
	       }
	       
	       RawAttribute[] rawAttributes = getAttributes();
	       for(int i=0; i < rawAttributes.length ; i++)
	        {
	        	RawAttribute a = rawAttributes[i];
	        	JsonAppender.append(builder, Messages.concat(a.toString(), "\n"));
	        }
	       
	       TimingBlock[] timingBlocks = getTimings();
	       for(int i=0; i < timingBlocks.length; i++)
	        {
	        	TimingBlock tb = timingBlocks[i];
	        	// Timing blocks, like media descriptions, are appended without a newline added
	        	// here, unlike the other parts.
	        	JsonAppender.append(builder, tb.toString());
	       }
	       
	       if (getTimeZone() != null)
	       {
	           JsonAppender.append(builder, Messages.concat(getTimeZone().toString(), "\n"));
	       }
	       
	       if (getBandwidth() != null)
	       {
	           JsonAppender.append(builder, Messages.concat(getBandwidth().toString(), "\n"));
	       }
	       
	       SdpAttribute[] mediaAttributes = getMediaAttributes();
	       for(int i=0; i < mediaAttributes.length; i++)
	        {
	        	SdpAttribute a = mediaAttributes[i];
	        	JsonAppender.append(builder, Messages.concat(a.toString(), "\n"));
	       }
	       
	        MediaDescription2[] mediaList = getMediaList();
	       for(int i=0; i < mediaList.length;i++)
	        {
	    	   MediaDescription2 md = mediaList[i];
	           JsonAppender.append(builder, md.toString());
	       }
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
