/*
 * Pairs a ChildRef with a remote flag and writes it as the ref's bytes followed by one boolean;
 * ChildChangeJournal creates, stores and reads back these pairs, and the version stamp comes from
 * the wrapped ref.
 */
package app.ui;

import java.nio.ByteBuffer;

import javax.annotation.Nonnull;

public class ChildChange {
  private final ChildRef entry;
  private final boolean remote;

  public ChildChange(
      @Nonnull final ChildRef entry,
      final boolean remote){
    this.entry = entry;
    this.remote = remote;
  }

  public long getVersionStamp(){
    return this.entry.getVersionStamp();
  }

  @Nonnull
  public ChildRef getEntry(){
    return this.entry;
  }

  public boolean isRemote(){
    return this.remote;
  }
  /** Restores a {@link ChildChange} from byte sequence */
  public static ChildChange fromBytes(final ByteBuffer buf){
    // Reads in the same order toBytes writes, the ref first and then the remote flag, so the two
    // methods must change together.
    return new ChildChange(
        ChildRef.fromBytes(buf),
        BufferCodec.readBoolean(buf));
  }

  public void toBytes(final ByteBuffer bb){
    this.entry.toBytes(bb);
    BufferCodec.putBoolean(this.remote, bb);
  }

  @Override
  public String toString(){
    // A remote change prints with R and a local one with C, e.g. a remote ref with stamp 5 and
    // flags 0 prints as "[R" + key + "(5,0)]".
    return "[" + (remote ? "R" : "C") + entry + "]";
  }
}
