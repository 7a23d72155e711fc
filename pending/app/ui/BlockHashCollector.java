package app.ui;

import java.util.ArrayList;

/**
 * Collects per-block hashes in arrival order and digests them all into one combined hash.
 */
public class BlockHashCollector {
  private BufferCipher combinedHash;
  private MessageDigester digest = new MessageDigester(new byte[0]);
  private ArrayList<BufferCipher> blockHashes = new ArrayList<>();

  public void addHash(BufferCipher h) {
    blockHashes.add(h);
    digest.update(h.getRawKey());
  }

  /**
   * Cached on first call; hashes added after that are not reflected in the result.
   */
  public BufferCipher getCombinedHash() {
    if (combinedHash == null) {
      combinedHash = BufferCipher.fromBytes(digest.digest());
    }
    return combinedHash;
  }

  /**
   * Each chunk pairs the combined hash with one block hash, in the order the blocks were added.
   */
  public Ciphertext[] getBlockChunks() {
    Ciphertext[] chunks = new Ciphertext[blockHashes.size()];
    for (int i = 0; i < chunks.length; i++) {
      chunks[i] = new Ciphertext(getCombinedHash(), blockHashes.get(i));
    }
    return chunks;
  }
}
