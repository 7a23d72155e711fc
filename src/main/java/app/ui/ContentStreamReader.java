/*
 * Reads a source block by block until the shared unfinished flag is cleared. Each piece is passed,
 * together with its blocks, to the handler, and its hash is recorded. When a hashing strategy is
 * given, pieces are read with PieceReader, and each piece key goes into a collector. The
 * collector's combined hash becomes the top hash, and its chunk pairs are stored in the Blob. The
 * running byte count becomes the Blob size. The owner slot created here is passed to every handler
 * call and receives later claims through add.
 */
package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Splits a stream into blocks, hands each block to a PieceHandler, and builds the resulting
 * Blob and optional combined hash.
 */
public class ContentStreamReader {
  private Blob tree;
  private VersionedKey topHash;
  private ContentKey rootNode;
  private OwnerSlot sink;

  public ContentStreamReader(InputStream in, PieceHandler pw) throws IOException, InterruptedException {
    // The no-monitor form passes a null hasher, so pieces are read as plain blocks and no top hash
    // is produced.
    this(null, in, pw, null);
  }

  public ContentStreamReader(CancellableMonitor mon, InputStream in, PieceHandler pw, HashingStrategy2 hs)
      throws IOException, InterruptedException {
    // The raw stream is wrapped in a NamedInputStream so the private constructor can read its
    // length and stream from one source object.
    this(mon, null, new NamedInputStream(in), pw, hs);
  }

  public ContentStreamReader(
      CancellableMonitor mon,
      ProgressTracker pt,
      PieceHandler pw,
      HashingStrategy2 hs
  ) throws IOException, InterruptedException {
    this(mon, pt, pt.getSource(), pw, hs);
  }

  private ContentStreamReader(
      CancellableMonitor monitor,
      ProgressTracker tracker,
      StreamSource src,
      PieceHandler handler,
      HashingStrategy2 hasher
  ) throws IOException, InterruptedException {
    ArrayList<PieceHash> parts = new ArrayList<>();
    long cnt = 0;
    long contentLength = src.getLength();
    BlockHashCollector hc = hasher == null ? null : hasher.createAccumulator();

    sink = new OwnerSlot();
    InputStream in = src.getStream();
    // The one-element array is shared with every reader, so a reader can clear the flag itself.
    // The loop runs until that happens.
    boolean[] unfinished = new boolean[1];
    unfinished[0] = true;

    try {
      while (unfinished[0]) {
        if (monitor != null) {
          monitor.check();
        }
        BlockStreamReader reader;
        boolean pieceMode = hasher != null;
        if (pieceMode) {
          reader = new PieceReader(in, unfinished, hasher);
        } else {
          reader = new BlockStreamReader(in, unfinished);
        }

        // The piece size is added to the running total, which becomes the Blob size.
        long pos = reader.getSize();
        cnt += pos;
        // total content must stay within 100 GiB
        assert cnt <= 107374182400L : src;
        if (tracker != null) {
          tracker.advance(reader.getSize());
        }
        Piece p = reader.getPiece();
        PieceHash part = p.getHash();
        // The handler always receives a monitor object. A NullMonitor is passed when none was
        // supplied.
        handler.handle(monitor == null ? new NullMonitor() : monitor, sink, part, p, reader.getBlocks(), contentLength);
        parts.add(part);
        if (hc != null && pieceMode) {
          hc.addHash(((PieceReader) reader).getKey());
        }
      }
    } catch (EOFException e) {
      // An empty last piece clears the flag before it throws; a stream cut short leaves it set.
      if (unfinished[0]) {
        throw e;
      }
    } finally {
      // The source is closed whether the loop ends normally, on a tolerated EOF, or on any
      // exception, including one thrown by check.
      src.close();
    }
    assert !unfinished[0];
    // Without a hasher, the Blob holds only the piece hashes and the size. With one, it also
    // carries the collector's chunks, and the top hash is set.
    if (hc != null) {
      topHash = hc.getCombinedHash();
      tree = new Blob(parts.toArray(new PieceHash[parts.size()]), hc.getBlockChunks(), cnt);
    } else {
      tree = new Blob(parts.toArray(new PieceHash[parts.size()]), cnt);
    }
  }


  public Blob getTree() {
    return tree;
  }

  public ContentKey getRootNode() {
    // The root key is taken from the tree on the first call and cached after that.
    if (rootNode == null) {
      rootNode = tree.getHash();
    }
    return rootNode;
  }

  public VersionedKey getTopHash() {
    return topHash;
  }

  public void add(BlobId fh) {
    sink.claim(fh);
  }
}
