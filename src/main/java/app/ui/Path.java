/*
 * Immutable sequence of file-name segments, where the empty sequence is the root. Constructors
 * either split strings on slashes and backslashes and validate each piece, or copy slices and
 * joins of existing arrays. Derived paths such as parent, fromIndex and withoutLast all go through
 * the private range constructor. As a record of type 2702, it stores the segments as one tagged
 * field: a packed count followed by each name.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class Path extends AbstractRecord2 {
	private static final FileName[] EMPTY_SEGMENTS = {};
	
	/**
	 * Built with the no-argument constructor, so it keeps the shared empty segment array.
	 */
	public static final Path ROOT_PATH = new Path();
	
	private FileName[] segments = EMPTY_SEGMENTS;
	
	/**
	 * Each argument may hold several segments, and StringTokenizer skips empty tokens, so "a//b"
	 * and "/a/b/" both give two segments. Every token must pass FileName.createChecked.
	 */
	public Path(String... path) throws InvalidFileNameException {
		ArrayList<FileName> segments = new ArrayList<FileName>(path.length*2);
		for (String str : path) {
			StringTokenizer st = new StringTokenizer(str, "/\\");
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				segments.add(FileName.createChecked(tok));
			}
		}
		this.segments = segments.toArray(new FileName[segments.size()]);
	}
	
	/**
	 * The range includes both ends, so from_ 0 and to_ length-1 copy the whole array, and to_
	 * equal to from_-1 gives an empty path.
	 */
	private Path(FileName[] segments, int from_, int to_) {
		this.segments = new FileName[to_-from_ + 1];
		System.arraycopy(segments, from_, this.segments, 0, this.segments.length);
	}
	
	public Path(Path path, FileName last) {
		this.segments = new FileName[path.segments.length + 1];
		System.arraycopy(path.segments, 0, this.segments, 0, path.segments.length);
		this.segments[this.segments.length-1] = last;
	}
	
	public Path(Path first, Path second) {
		this.segments = new FileName[first.length() + second.length()];
		System.arraycopy(first.segments, 0, this.segments, 0, first.length());
		System.arraycopy(second.segments, 0, this.segments, first.length(), second.length());
	}
	
	public Path(FileName name) {
		assert name != null;
		this.segments = new FileName[]{name};
	}
	
	public FileName getFirst() {
		return segmentAt(0);
	}
	
	public FileName getLast() {
		return segmentAt(length()-1);
	}
	
	public int length() {
		return segments.length;
	}
	
	public Path withoutFirst() {
		return fromIndex(1);
	}
	
	/**
	 * For a/b/c, lastSegments(2) copies indices 1 to 2, giving b/c.
	 */
	public Path lastSegments(int len) {
		return new Path(segments, length()-len, length()-1);
	}

	public Path fromIndex(int from_) {
		return new Path(segments, from_, length()-1);
	}
	
	/**
	 * Removes the last number of segments.
	 */
	public Path withoutLast(int number) {
		// For a/b/c, withoutLast(1) copies indices 0 to 1, giving a/b.
		return new Path(segments, 0, length()-1-number);
	}
	
	public Path replaceFirst(FileName firstName) {
		assert firstName != null;
		// The array is cloned first so this path's own segments stay unchanged; the path needs at
		// least one segment to replace.
		FileName[] newSegments = segments.clone();
		newSegments[0] = firstName;
		return new Path(newSegments, 0, newSegments.length-1);
	}
	
	public String[] toStringArray() {
		String[] array = new String[segments.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = segments[i].getName();
		}
		return array;
	}
	
	/**
	 * True only when other is shorter and all of its segments match this path's leading ones;
	 * equal paths give false.
	 */
	public boolean startsWithStrictly(Path other) {
		if (other.length() >= length())
			return false;
		else
			return commonPrefixLength(other) == other.length();
	}

	/**
	 * True when this path is no longer than other and all its segments match other's leading ones;
	 * for example a/b gives true for other a/b/c and for a/b itself.
	 */
	public boolean startsWith(Path other) {
		if (other.length() < length())
			return false;
		else
			return commonPrefixLength(other) == length();
	}

	public Path replacePrefix(Path other, Path replacement) {
		// Drops as many leading segments as match other, then appends the rest to replacement: for
		// a/b/c with other a/b and replacement x, the result is x/c. If other matches only partly,
		// only the matching part is dropped.
		Path withoutPrefix = fromIndex(commonPrefixLength(other));
		return new Path(replacement, withoutPrefix);
	}

	private int commonPrefixLength(Path other) {
		// Returns the index of the first differing segment, or the shorter length when one path is
		// a prefix of the other.
		int min = Math.min(length(), other.length());
		for (int i = 0; i < min; i++) {
			if (!segmentAt(i).equals(other.segmentAt(i)))
				return i;
		}
		return min;
	}
	
	/**
	 * The path without its last element, or null for an empty path.
	 */
	public Path parent() {
		if (segments.length == 0)
			return null;
		// Copies indices 0 to length-2; for a one-segment path that range is empty, so the result
		// is the root.
		return new Path(segments, 0, segments.length-2);
	}
	
	public Path getParentOrSelf() {
		// Returns the root itself where parent() would give null, so callers always get a path.
		if (isRoot())
			return this;
		Path parent = parent();
		assert parent != null;
		return parent;
	}
	
	public FileName getLastSegment() {
		return isRoot() ? FileName.EMPTY : segments[segments.length-1];
	}
	
	public FileName segmentAt(int i) {
		return segments[i];
	}
	
	public boolean isRoot() {
		return segments.length == 0;
	}

	public boolean equals(Object other) {
		if (other == this)
			return true;
		else if (other == null || other.getClass() != getClass())
			return false;
		Path that = (Path)other;
		// Lengths are compared first, then the segments from last to first.
		if (length() != that.length())
			return false;
		for (int i = segments.length-1; i >= 0; i--) {
			if (!segments[i].equals(that.segments[i]))
				return false;
		}
		return true;
	}

	public int hashCode() {
		// Uses only the last segment, which equal paths always share, so it agrees with equals;
		// the root hashes to 0.
		return length() == 0 ? 0 : segments[length()-1].hashCode();
	}

	public String toString() {
		// Puts a slash before every segment, so the root gives an empty string. joinWith, below,
		// puts the separator only between segments, so a and b joined with '.' give "a.b".
		StringBuffer buffer = new StringBuffer();
		for (FileName segment : segments) {
			buffer.append("/").append(segment.getName());
		}
		return buffer.toString();
	}

	public String joinWith(char separator) {
		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		for (FileName segment : segments) {
			if (first)
				first = false;
			else
				buffer.append(separator);
			buffer.append(segment.getName());
		}
		return buffer.toString();
	}

	public String toString(char separator) {
		StringBuffer buffer = new StringBuffer();
		for (FileName segment : segments) {
			buffer.append(separator).append(segment.getName());
		}
		return buffer.toString();
	}

	public String toFilePath() {
		return toString(File.separatorChar);
	}
	
	public static Path read(ByteBuffer in) {
		// Relies on the generic deserializer and casts, so the data must hold a Path record.
		return (Path) deserialize(in);
	}

	public short getType() {
		return 2702;
	}

	public Path() {
		super();
	}
	
	public int readFieldCount(ByteBuffer in) {
		int numFields =super.readFieldCount(in);
		int length = in.get();
		for (int i=0; i<length;  i++){
			int flags = BufferCodec.readUnsignedShort(in);
			int id = in.getInt();
			int position = in.position();
			
			switch(id){
			case 	1055868832	 : // _p_segments
			{
			
				int segmentCount = BufferCodec.readPackedInt(in);
				this.segments = new FileName[segmentCount];
				for (int j=0; j<segmentCount;  j++){
					
					FileName element = FileName.readName(in);
					this.segments[j] = element;
				};
			}break;
			
			default:
				addExtra(in,flags,id,numFields);
			}
			
			readExtra(in,position,flags,id);
		}
			
		return numFields +1;
	}

	public int writeFieldCount(ByteBuffer out) {
		int numFields = super.writeFieldCount(out);
		int changedProps = 0;
		int beforeChangedProps = reserveFieldCount(out);
		
		// Every constructor and the reader assign an array, so this field is always written; the
		// root gets a count of 0.
		if (segments != null)
			{
			changedProps++;
			int segmentsPlaceholder = reserveLength(out, 1055868832);
			BufferCodec.putPackedInt(segments.length, out);
			for ( FileName element: this.segments){
					element.toBytes(out);
			}
			patchLength(out, segmentsPlaceholder);
		}
		writeCountedExtras(out, changedProps, beforeChangedProps,numFields);
		return numFields +1;
	}

}
