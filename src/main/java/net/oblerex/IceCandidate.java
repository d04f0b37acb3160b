package net.oblerex;

import codec.binary.IntValue;
import codec.binary.Messages;

/**
 * Holds one SDP candidate line and an integer property; parsing and formatting go through the SDP
 * codec.
 */
public class IceCandidate
{
	private String attribute;
	private IntValue properties = new IntValue();

	public static IceCandidate parse(String attribute)
	{
		return SdpCodec.parseIceCandidate(attribute);
	}

	public static IceCandidate[] parseAll(String attributes)
	{
		return SdpCodec.parseIceCandidates(attributes);
	}

	public String getAttribute()
	{
		return this.attribute;
	}

	public IntValue getProperties()
	{
		return this.properties;
	}

	/**
	 * Classifies by substring search of the typ token; a missing attribute or unknown type counts
	 * as Private.
	 */
	public CandidateType getCandidateType()
	{
		CandidateType result;
		String value = getAttribute();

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
        return SdpCodec.parseCandidateMode(timingText);
    }

    public static CandidateMode[] parseTimings(String timingText)
    {
        return SdpCodec.parseCandidateModes(timingText);
    }

    public static String formatTimings(CandidateMode[] values)
    {
        return SdpCodec.serializeCandidateModes(values);
    }

    public static String formatTiming(CandidateMode value)
    {
        return SdpCodec.serializeCandidateMode(value);
    }

	public void setAttribute(String value)
	{
		// A null value throws here; a value without the a= prefix gets it added so the stored form
		// is always a full SDP attribute line.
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
		return SdpCodec.serializeIceCandidate(candidate);
	}
	
	public static String formatCandidates(IceCandidate[] candidates)
	{
		return SdpCodec.serializeIceCandidates(candidates);
	}
	
	public static CandidateType parseCandidateType(String text)
	{
		return SdpCodec.parseCandidateType(text);
	}
	
	public static CandidateType[] parseCandidateTypes(String text)
	{
		return SdpCodec.parseCandidateTypes(text);
	}
	
	public static String formatCandidateTypes(CandidateType[] values)
	{
		return SdpCodec.serializeCandidateTypes(values);
	}
	
	public static String formatCandidateType(CandidateType value)
	{
		return SdpCodec.serializeCandidateType(value);
	}
}
