/*
 * Declares a store of Blocks addressed by BlockKey, with single and per-piece bulk writes, reads,
 * flag lookup, size, clearing, closing and stats logging.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;

public interface BlockStore {
	void write(BlockKey key, Block data, boolean trim) throws IOException;

	void writeAll(PieceHash key, Piece piece, Block[] data, boolean trim) throws IOException;

	Block read(BlockKey key) throws IOException;

	void clear();

	void close();

	byte getFlags(PieceHash key) throws IOException;

	long getSize();

	void printStats(Logger log) throws IOException;
}
