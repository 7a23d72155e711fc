package org.apache.lucene.store.transform;

/**
 * Stand-in for the lucene-transform library (not on Maven Central): transforms the data written to
 * a file of a {@link TransformedDirectory}. Data is addressed by its position in the file, so a
 * transformer that works per position (a stream cipher) allows seeking.
 */
public interface StoreDataTransformer {

	/** Length of the header kept in front of the data of each file. */
	int getHeaderLength();

	/** Fills the header of a new file. */
	void initHeader(byte[] header);

	/** Transforms, in place, length bytes that belong at the given position of the file's data. */
	void transform(byte[] header, long position, byte[] data, int offset, int length);
}
