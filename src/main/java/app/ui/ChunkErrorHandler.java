package app.ui;

/**
 * Callback handler that processes a batch of chunks.
 */
public interface ChunkErrorHandler extends ByteSink {

	/**
	 * Processes the chunks.
	 * 
	 * @param index the key range of the chunks
	 * @param byteSize the size value of the batch
	 * @param chunks the chunks
	 */
	public void onChunkBatch(KeyRange index, int byteSize, Chunk[] chunks);
	
}
