package net.oblerex;

/**
 * Holds one candidate, which stays null until set inside net.oblerex.
 */
class CandidateHolder
{
    private Candidate candidate;
    public Candidate getCandidate()
    { return candidate; }
    
    void setCandidate(Candidate value)
    { candidate = value; }
    
    public CandidateHolder()
    {  }
}
