package app.ui;

import java.io.IOException;

/**
 * Loads single blocks of a blob, answering through a result that is set once the block arrives.
 */
public interface BlockRequester {

	AsyncResult2<Block, IOException> readBlock(CacheRequest source, int index, Priority priority);
}
