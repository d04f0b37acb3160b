/*
 * Holds one SDP ICE candidate attribute line plus an IntValue of properties; parsing and
 * formatting, for candidates as well as candidate types and timing modes, are delegated to
 * SdpMessageCodec. The candidate's kind is not stored but derived from the line text each time
 * getCandidateType is called.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.IntValue;
import codec.binary.Messages;

public class IceCandidate extends AttributeMap
{
	private String attribute;
	/**
	 * Starts as a fresh IntValue, so a new candidate's getProperties is not null before
	 * setProperties is called.
	 */
	private IntValue properties = new IntValue();

	public static IceCandidate parse(String attribute)
	{
		return SdpMessageCodec.parseIceCandidate(attribute);
	}

	public static IceCandidate[] parseAll(String attributes)
	{
		return SdpMessageCodec.parseIceCandidates(attributes);
	}

	public String getAttribute()
	{
		return this.attribute;
	}

	public IntValue getProperties()
	{
		return this.properties;
	}

	public CandidateType getCandidateType()
	{
		CandidateType result;
		String value = getAttribute();

		// Markers are checked in order and the first match wins; a missing attribute or one with
		// no known marker counts as Private.
		if(value != null)
		{
			if(Messages.indexOf(value, "typ host") >= 0)
			{
				result = CandidateType.Private;
			}
			else if((Messages.indexOf(value, "typ srflx") >= 0) || (Messages.indexOf(value, "typ prflx") >= 0))
			{
				result = CandidateType.Public;
			}
			else if(Messages.indexOf(value, "typ relay") >= 0)
			{
				// Only Relay is produced here; Relayed is never returned.
				result = CandidateType.Relay;
			}
			else
			{
				result = CandidateType.Private;
			}
		}
		else
		{
			result = CandidateType.Private;
		}

		return result;
	}

    public static CandidateMode parseTiming(String timingText)
    {
        return SdpMessageCodec.parseCandidateMode(timingText);
    }

    public static CandidateMode[] parseTimings(String timingText)
    {
        return SdpMessageCodec.parseCandidateModes(timingText);
    }

    public static String formatTimings(CandidateMode[] values)
    {
        return SdpMessageCodec.serializeCandidateModes(values);
    }

    public static String formatTiming(CandidateMode value)
    {
        return SdpMessageCodec.serializeCandidateMode(value);
    }

	public void setAttribute(String value)
	{
		// Prefixes "a=" when missing, so "candidate:1 1 udp" is stored as "a=candidate:1 1 udp"
		// and an already prefixed line is stored unchanged; a null value throws
		// NullPointerException.
		if(!value.startsWith("a="))
		{
			value = Messages.concat("a=", value);
		}

		this.attribute = value;
	}

	public void setProperties(IntValue value)
	{
		this.properties = value;
	}
	
	public String format()
	{
		return formatCandidate(this);
	}
	
	public static String formatCandidate(IceCandidate candidate)
	{
		return SdpMessageCodec.serializeIceCandidate(candidate);
	}
	
	public static String formatCandidates(IceCandidate[] candidates)
	{
		return SdpMessageCodec.serializeIceCandidates(candidates);
	}
	
	public static CandidateType parseCandidateType(String text)
	{
		return SdpMessageCodec.parseCandidateType(text);
	}
	
	public static CandidateType[] parseCandidateTypes(String text)
	{
		return SdpMessageCodec.parseCandidateTypes(text);
	}
	
	public static String formatCandidateTypes(CandidateType[] values)
	{
		return SdpMessageCodec.serializeCandidateTypes(values);
	}
	
	public static String formatCandidateType(CandidateType value)
	{
		return SdpMessageCodec.serializeCandidateType(value);
	}
}
