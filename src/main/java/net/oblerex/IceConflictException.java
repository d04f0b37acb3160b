/*
 * An ErrorMapper exception carrying a PriorityAttribute as controlled and a UseCandidateAttribute
 * as controlling; both are set only by the constructors because the setters are private.
 */
package net.oblerex;

class IceConflictException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;

    private PriorityAttribute controlled;
	public PriorityAttribute getControlled()
	{
		return this.controlled;
	}
	
	private UseCandidateAttribute controlling;
	public UseCandidateAttribute getControlling()
	{
		return this.controlling;
	}
    
	private void setControlled(PriorityAttribute value)
	{
		this.controlled = value;
	}
	
	private void setControlling(UseCandidateAttribute value)
	{
		this.controlling = value;
	}
	public IceConflictException(String message, PriorityAttribute controlled, UseCandidateAttribute controlling)
	{
		super(message);
		
		this.setControlled(controlled);
		this.setControlling(controlling);
	}
	public IceConflictException(PriorityAttribute controlled, UseCandidateAttribute controlling)
	{
		// Delegates with a null message, so only the two attributes are supplied, and either of
		// them may itself be null.
		this(null, controlled, controlling);
	}
}
