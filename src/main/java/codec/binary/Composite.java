package codec.binary;

import java.util.ArrayList;

/**
 * Allows multiple delegates to be bound onto a single container.
 */
public abstract class Composite {
    
    
    public abstract Composite self();
    
    
    public abstract Composite newInstance();
    
    
	/**
	 * Performs a merge.
	 * @param value The compatible item to merge.
	 * @return The current composite or a merge composite. Only use the return value of this method and don't use the current instance as the value will be lost.
	 */
	Composite merge(Composite value) {
		
		synchronized(lock) {
			
			// An empty delegates list means this is a single item, so a new container holding both
			// is returned. Otherwise this container grows in place. For example, a merged with b
			// gives a new [a,b], and merging c into that appends to it.
			if (this.delegates.size() == 0) {
				Composite composite = newInstance();
				composite.delegates.add(self());
				composite.delegates.add(value);
				return composite;
				
			} else {
				this.delegates.add(value);
				return this.self();
			}
			
		}
	}
    
    
	/**
	 * Removes an item from the composite.
	 * @param value The item to remove.
	 * @return The current composite, or null if nothing remains.
	 */
	Composite split(Composite value) {
		
		synchronized(lock) {
			
			// For a single item, null is returned only when value is this item itself.
			if (this.delegates.size() == 0) {
				
				if (this.self() == value) {
					return null;
				} else {
					return this.self();
				}
				
			} else {
				
				// Only the first matching entry is removed. Matching is by reference (==), not
				// equals.
				for (int i = 0; i < this.delegates.size(); i++) {
					if ((this.delegates.get(i) == value)) {
						this.delegates.remove(i);
						break;
					}
				}
				
				// A container left empty returns null rather than itself.
				if (this.delegates.size() == 0) {
					return null;
				}
				
				return this.self();
			}
			
		}
		
	}
	
    
    /**
     * Gets the items that form the composite.
     * @return The items that form the composite.
     */
    public ArrayList getDelegates() {
    	
    	synchronized(lock) {
	    	// Returns a copy taken under the lock, so callers can iterate it while other threads
	    	// merge or split.
	    	ArrayList sync = new ArrayList();
	    	
	        for (Composite delegate : (ArrayList<Composite>) this.delegates) {
	        	sync.add(delegate);
	        }
	        
	        return sync;
    	}
    	
    }
    
    
    ArrayList delegates;
    Object lock;
    
    
    public Composite() {
        this.delegates = new ArrayList();
        this.lock = new Object();
    }

}
