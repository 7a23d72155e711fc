package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the next piece of a stream: up to 32 blocks of 131072 bytes, the last one padded with
 * zeros and missing ones left as {@link Block#EMPTY}. Clears unfinished[0] at the end of the
 * stream, and throws EOFException when no byte was left for this piece.
 */
public class BlockStreamReader {

	private final Block[] blocks = new Block[32];
	private int size;

	public BlockStreamReader(InputStream in, boolean[] unfinished) throws IOException {
		int i = 0;
		while (i < blocks.length && unfinished[0]) {
			byte[] data = new byte[131072];
			int filled = 0;
			while (filled < data.length) {
				int n = in.read(data, filled, data.length - filled);
				if (n < 0) {
					unfinished[0] = false;
					break;
				}
				filled += n;
			}
			if (filled == 0)
				break;
			blocks[i++] = new Block(data);
			size += filled;
		}
		if (size == 0)
			throw new EOFException();
		for (; i < blocks.length; i++)
			blocks[i] = Block.EMPTY;
	}

	/** The number of content bytes in this piece. */
	public int getSize() {
		return size;
	}

	public Block[] getBlocks() {
		return blocks;
	}

	public Piece getPiece() {
		return new Piece(blocks);
	}
}
