/*
 * Keeps fragments in ascending sequence-number order, checks whether they form a gap-free run
 * ending in a last fragment, and joins their packet bytes into one array. The fill count is kept
 * apart from the list and only rises through incrementCount. isFull compares that count with a
 * static threshold that setFormatVersion changes for every buffer.
 */
package app.layout;

import codec.binary.ByteBuffer;
import codec.binary.CollectionUtils;

import java.util.ArrayList;

public class FragmentBuffer {

	
	public void addFragment(Fragment fragment) {
		
		
		// ensure that the block is set in the current 
		/// sequence order. 
		for (int i = 0; i < CollectionUtils.size(this.fragments); i ++) {
			
			Fragment ex = (Fragment) CollectionUtils.asList(this.fragments).get(i);
			
			// A fragment goes before the first entry with a larger sequence number, so equal
			// numbers land after existing ones; e.g. list 3,5 plus 4 gives 3,4,5.
			if (fragment.getSequenceNumber() < ex.getSequenceNumber()) {
				// We need to inject the fragment before 
				// the current packet as it is out of order.
				CollectionUtils.insert(this.fragments, i, fragment);
				return;
			}
			
		}
		
		this.fragments.add(fragment);
		
	}
	
	public byte[] toByteArray() {
		
		ByteBuffer result = new ByteBuffer();
		
		for (Fragment fragment : (ArrayList<Fragment>) this.fragments) {
			// add our chunks to the final result 
			for (Packet packet : fragment.getPackets()) {
				
				// For non-first fragments of type 28 only the packet payload is appended, and for
				// type 29 nothing is appended; every other packet adds its full bytes.
				if (
						((fragment.getType() == 28)  ||
						 (fragment.getType() == 29)  ) &&
						 !fragment.isFirst()
				) {				
					if (fragment.getType() == 28) {
						result.append(packet.getPayload());	
					}
				}
				else {
					result.append(packet.getBytes());
				}
				
			}
			
			
		}
		
		return result.toByteArray();
	}
	
	
	public boolean isFull() {
		// Ignores the fragments held; with the default threshold 2 it turns true after two
		// incrementCount calls.
		return this.fragmentCount >= getFormatVersion();
	}
	
	public boolean isContiguous() {
		
		// The constructor always adds one fragment, so the list is never empty here; sequences
		// 7,8,9 pass, while 7,9 fails.
		Fragment ex = (Fragment) CollectionUtils.asList(this.fragments).get(CollectionUtils.size(this.fragments) - 1);
		// ensure that we have the last fragment 
		if (!ex.isLast()) return false;
		
		
		long lastSeq = -1;
		for (Fragment frag : (ArrayList<Fragment>) this.fragments) {
						
			if (lastSeq == -1) {
				lastSeq = frag.getSequenceNumber();
			}
			else {
				lastSeq ++;
				if (lastSeq != frag.getSequenceNumber()) return false;
			}
			
		}
		
		return true;
	}
	
	
	public FragmentBuffer(final Fragment fragment) {
		this.fragmentCount = 0;
		addFragment(fragment);
	}
	
	private ArrayList fragments = new ArrayList();
	
	private int fragmentCount;
	public void incrementCount() {
		this.fragmentCount ++;	
	}
	
	private static int formatVersion = 2;

	public static int getFormatVersion() {
		return formatVersion;
	}
	
	public static void setFormatVersion(int formatVersion) {
		FragmentBuffer.formatVersion = formatVersion;
	}
	
	
}
