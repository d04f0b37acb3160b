/*
 * Base attribute map for link events, holding a conference, a media track and two free values; the
 * Link and Conference accessors are aliases over the Description and Transport fields.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public abstract class ConnectionBase extends AttributeMap
{
  private Conference transport;
  private MediaTrack description;
  
  protected ConnectionBase()
  {
  }
  
  public Conference getTransport()
  {
    return transport;
  }
  
  public MediaTrack getDescription()
  {
    return description;
  }
  
  public String getLabel()
  {
    // Delegates to the description, so calling this before setDescription throws
    // NullPointerException; getValue behaves the same.
    return getDescription().getLinkId();
  }
  
  public Object getValue()
  {
    return getDescription().getUserData();
  }
  
  public void setTransport(Conference transport)
  {
    this.transport = transport;
  }
  
  public void setDescription(MediaTrack description)
  {
    this.description = description;
  }

  // The link events name the link, the conference and the user values under these names.
  private Object userData;
  private Object session;

  public MediaTrack getLink()
  {
    return getDescription();
  }

  void setLink(MediaTrack link)
  {
    setDescription(link);
  }

  public Conference getConference()
  {
    return getTransport();
  }

  void setConference(Conference conference)
  {
    setTransport(conference);
  }

  /**
   * Same effect as setConference: both store into the transport field.
   */
  void setConfig(Conference conference)
  {
    setTransport(conference);
  }

  /**
   * Returns the field set by setUserData, separate from getValue, which reads the track's own user
   * data.
   */
  public Object getUserData()
  {
    return userData;
  }

  void setUserData(Object value)
  {
    userData = value;
  }

  public Object getSession()
  {
    return session;
  }

  void setSession(Object value)
  {
    session = value;
  }
}
