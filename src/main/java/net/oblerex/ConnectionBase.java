package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Holds a transport and description for a connection; both stay null until set.
 */
public abstract class ConnectionBase extends AttributeMap
{
  private Transport transport;
  private MediaTrack description;
  
  protected ConnectionBase()
  {
  }
  
  public Transport getTransport()
  {
    return transport;
  }
  
  public MediaTrack getDescription()
  {
    return description;
  }
  
  public String getLabel()
  {
    // Throws NullPointerException if called before setDescription.
    return getDescription().getName();
  }
  
  public Object getValue()
  {
    // Like getLabel, this requires the description to be set first.
    return getDescription().getUserData();
  }
  
  public void setTransport(Transport transport)
  {
    this.transport = transport;
  }
  
  public void setDescription(MediaTrack description)
  {
    this.description = description;
  }
}
