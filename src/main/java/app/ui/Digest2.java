/*
 * Message digest over ByteBuffers, with a size query, finishing into a buffer and explicit
 * disposal.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface Digest2 {
	int getDigestSize();

	void update(ByteBuffer buff);

	int doFinal(ByteBuffer buff);

	void dispose();

	void finishBlocks(int blocks, ByteBuffer buff);
}
