/*
 * Collects block keys in arrival order and feeds each raw key into one running digest. The
 * combined hash is computed from that digest on first request. The chunk array pairs the combined
 * hash with every stored block key.
 */
package app.ui;

import java.util.ArrayList;

public class BlockHashCollector {
  private VersionedKey combinedHash;
  private MessageDigester digest = new MessageDigester(new byte[0]);
  private ArrayList<VersionedKey> blockHashes = new ArrayList<>();

  public void addHash(VersionedKey h) {
    blockHashes.add(h);
    digest.update(h.getRawKey());
  }

  public VersionedKey getCombinedHash() {
    // The result is cached on the first call, so keys added after that still go into the digest
    // but do not change the returned hash.
    if (combinedHash == null) {
      combinedHash = VersionedKey.fromBytes(digest.digest());
    }
    return combinedHash;
  }

  public Ciphertext[] getBlockChunks() {
    Ciphertext[] chunks = new Ciphertext[blockHashes.size()];
    for (int i = 0; i < chunks.length; i++) {
      chunks[i] = new Ciphertext(getCombinedHash(), blockHashes.get(i));
    }
    return chunks;
  }
}
