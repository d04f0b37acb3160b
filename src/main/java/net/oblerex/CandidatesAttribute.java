package net.oblerex;

import java.util.ArrayList;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.Messages;

public class CandidatesAttribute extends SdpAttribute {
	
	/**
	 * Creates a CandidatesAttribute instance from a string.
	 * @param value
	 */
	public static CandidatesAttribute fromString(String value)
	{
		String[] packets = Messages.split(value, new char[] { });
		ArrayList list = new ArrayList();
		
		// Each candidate takes three fields: component, address and port.
		for(int index = 0; index < ByteArrays.length(packets); index += 3)
		{
			list.add(Candidate.parse(Messages.join(" ", ArrayCopy.slice(packets, index, 3))));
		}
		
		CandidatesAttribute attribute = new CandidatesAttribute();
		attribute.setCandidates((Candidate[])list.toArray(new Candidate[0]));
		return attribute;
	}
	
	private Candidate[] candidates;
	/**
	 * Gets candidates.
	 * @return
	 */
	public Candidate[] getCandidates() {
		return candidates;
	}

	@Override
	String attributeValue() {
		String[] values = new String[ByteArrays.length(getCandidates())];
		for(int x = 0; x < ByteArrays.length(getCandidates()); x++)
		{
			values[x] = getCandidates()[x].toString();
		}
		String text = Messages.join(" ", values);
		return text;
	}

	/**
	 * Creates a new CandidatesAttribute instance.
	 */
	private CandidatesAttribute() {
		
	}

	/**
	 * Creates a new CandidatesAttribute instance.
	 * @param candidates
	 */
	public CandidatesAttribute(Candidate[] candidates) {
		if(candidates == null)
		{
			throw sneakyThrow(new Exception("candidates cannot be null."));
		}
		setCandidates(candidates);
	}

	/**
	 * Sets candidates.
	 * @param candidates
	 */
	private void setCandidates(Candidate[] candidates) {
		this.candidates = candidates;
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
