package app.ui;

/**
 * Callback handler that processes chunks.
 */
public interface ChunkHandler extends ByteSink {

	/**
	 * Processes the chunks.
	 * 
	 * @param timestamp the key range of the chunks
	 * @param chunkCount the chunk count
	 * @param chunks the chunks
	 */
	public void onChunks(KeyRange timestamp, int chunkCount, Chunk[] chunks);
	
}
