package org.apache.lucene.store.transform;

/**
 * Stand-in for the lucene-transform library (not on Maven Central): undoes the transformation of
 * a {@link StoreDataTransformer} on the data read from a file of a {@link TransformedDirectory}.
 */
public interface ReadDataTransformer {

	/** Length of the header kept in front of the data of each file. */
	int getHeaderLength();

	/** Transforms back, in place, length bytes read from the given position of the file's data. */
	void transform(byte[] header, long position, byte[] data, int offset, int length);
}
