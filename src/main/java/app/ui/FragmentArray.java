/*
 * Holds a fixed-length, slot-numbered table of FragmentTuple entries, any of which may be null.
 * The wire format is version byte 1, an int that is ignored on read and written as 0, a packed
 * count, then one nullable tuple per slot. Decoding numbers each tuple by its slot and counts
 * server fragments. copy and clone build a new array and copy each non-null tuple.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class FragmentArray implements Cloneable {
	private short fragmentCount;
	private FragmentTuple[] fragments;
	
	
	
	/**
	 * Derived while decoding and carried over by clone; it also takes part in equals and hashCode.
	 */
	private transient short serverFragments;
	@Deprecated
	private transient boolean dropUnused=false;
	
	public FragmentArray(ByteBuffer source, boolean deprecated) {
		byte version=source.get();
		assert version==1;

		source.getInt();
		// The packed count is narrowed to short, so a value over 32767 wraps, and a negative
		// result makes the array allocation throw.
		fragmentCount=(short) BufferCodec.readPackedInt(source);
		fragments=new FragmentTuple[fragmentCount];
		for (int i=0;i<fragmentCount;i++) {
			// A tuple's number is its slot index, empty slots included, so positions survive a
			// write and re-read.
			fragments[i]=FragmentTuple.read(source, deprecated);
			if (fragments[i]!=null) {
				fragments[i].setNumber((short)i);
				if (fragments[i].isServerFragment())
					serverFragments++;
			}
		}
	}
	public int getSize() {
		return fragmentCount;
	}
	public synchronized FragmentArray copy() {
		try {
			FragmentArray ret=(FragmentArray)super.clone();
			ret.fragments=new FragmentTuple[fragmentCount];
			for (int i=0;i<fragmentCount;i++)
				ret.fragments[i]=fragments[i]==null?null:fragments[i].copy();
			return ret;
		} catch (CloneNotSupportedException e) {
			throw new LinkedRuntimeException(e);
		}
	}
	
	public synchronized FragmentTuple[] nonNullFragments() {
		ArrayList<FragmentTuple> ret=new ArrayList<FragmentTuple>(getSize());
		for (int i=0;i<fragmentCount;i++) {
			FragmentTuple f=fragments[i];
			if (f!=null)
				ret.add(f);
		}
		return ret.toArray(new FragmentTuple[ret.size()]);
	}
	
	public void toBytes(ByteBuffer r) {
		writeTo(r, true);
	}
	
	public void writeTo(ByteBuffer target, boolean clientVersion) {
		target.put((byte)1);
		target.putInt(0);
		BufferCodec.putPackedInt(fragmentCount, target);
		for (int i=0;i<fragmentCount;i++) {
			FragmentTuple t=fragments[i];
			// Only when dropUnused is set is a non-server tuple without an address written as an
			// empty slot.
			if (dropUnused && t!=null && !t.isServerFragment() && t.getAddress()==null)
				t=null;
			FragmentTuple.writeNullable(t, target, clientVersion);
		}
	}
	
	public static FragmentArray read(ByteBuffer source) {
		return new FragmentArray(source, false);
	}
	
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result +Arrays.hashCode(fragments);
        result = prime * result + serverFragments;
        result = prime * result + fragmentCount;
        return result;
    }
	
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FragmentArray other = (FragmentArray) obj;
        if (!Arrays.equals(fragments, other.fragments))
        {
            return false;
        }
        if ( serverFragments != other.serverFragments)
        {
            return false;
        }
		if ( fragmentCount != other.fragmentCount)
		{
			return false;
		}
        return true;
    }
    
    @Override
    public String toString() {
    	return "FragmentArray[size="+nonNullFragments().length+", serverFrags="+serverFragments+"]";
    }
    
    @Override
    public Object clone() {
        return copy();
    }
}
