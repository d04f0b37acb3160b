/*
 * Keeps candidate pairs in an ArrayList behind a private lock so adds, lookups and snapshots from
 * different threads don't interleave. Lookups scan in insertion order and return the first match
 * or null, and toArray hands out a copy that toString walks after the lock is released. owner is
 * read and written without the lock.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.JsonAppender;
import codec.binary.Messages;
import java.util.ArrayList;
import java.util.Iterator;

class CandidatePairList
{
    private ArrayList pairs;
    public JobState getOwner()
    { return owner; }
    
    private JobState owner;
    
    private Object lock;
    
    public CandidatePairList()
    {
        pairs = new ArrayList();
        lock = new Object();
    }
    
    /**
     * Nothing checks for duplicates, so a pair can be added twice and find returns the earlier
     * entry.
     */
    public void add(CandidatePair pair)
    {
        synchronized(lock)
        {
            pairs.add(pair);
        }
    }
    
    public CandidatePair find(CandidatePair search)
    {
        synchronized(lock)
        {
            for (Iterator __iterator = pairs.iterator(); __iterator.hasNext();)
            {
                CandidatePair pair = (CandidatePair)__iterator.next();
                if (pair.equals(search))
                {
                    return pair;
                }
            }
            return null;
        }
    }
    
    /**
     * Matches the local candidate's IP null-safely and its port exactly, and returns that
     * candidate rather than the pair; findByRemote does the same on the remote side.
     */
    public Request findByLocal(String host, int port)
    {
        synchronized(lock)
        {
            for (Iterator __iterator = pairs.iterator(); __iterator.hasNext();)
            {
                CandidatePair pair = (CandidatePair)__iterator.next();
                if (Asn1Cast.equalsNullSafe(pair.getLocalCandidate().getIPAddress(), host) && pair.getLocalCandidate().getPort() == port)
                {
                    return pair.getLocalCandidate();
                }
            }
            return null;
        }
    }
    
    public Request findByRemote(String host, int port)
    {
        synchronized(lock)
        {
            for (Iterator __iterator = pairs.iterator(); __iterator.hasNext();)
            {
                CandidatePair pair = (CandidatePair)__iterator.next();
                if (Asn1Cast.equalsNullSafe(pair.getRemoteCandidate().getIPAddress(), host) && pair.getRemoteCandidate().getPort() == port)
                {
                    return pair.getRemoteCandidate();
                }
            }
            return null;
        }
    }
    
    public CandidatePair[] toArray()
    {
        synchronized(lock)
        {
            return (CandidatePair[])pairs.toArray(new CandidatePair[0]);
        }
    }
    
    public void setOwner(JobState value)
    { owner = value;}
    
    /**
     * Each pair goes on its own line, and trailing newlines are trimmed from the end.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (CandidatePair pair : toArray())
        {
            JsonAppender.append(sb, Messages.concat(pair.toString(), "\n"));
        }
        return Messages.trimEnd(sb.toString(), new char[]{'\n'});
    }
}
