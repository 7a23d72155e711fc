/*
 * Base for digests that runs a disposed check before each operation and then hands it to a
 * protected hook the subclass supplies. Once dispose has run, every public method here except
 * isDisposed throws CryptoException, including a second dispose.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractDigest implements Digest2
{
  @Override
  protected void finalize()
  {
  }

  @Override
  public final int doFinal(final ByteBuffer out)
  {
    checkNotDisposed();
    return this.finishImpl(out);
  }
  
  private void checkNotDisposed()
  {
    if (isDisposed())
    {
      throw new CryptoException();
    }
  }
  
  private boolean isDigestDisposed;
  
  public final boolean isDisposed()
  {
    return this.isDigestDisposed;
  }

  @Override
  public final int getDigestSize()
  {
    checkNotDisposed();
    return this.digestSizeImpl();
  }

  @Override
  public final void update(final ByteBuffer in)
  {
    checkNotDisposed();
    this.updateImpl(in);
  }

  @Override
  public final void dispose()
  {
    checkNotDisposed();
    // The flag is set before disposeImpl runs, so the digest counts as disposed even if the hook
    // throws.
    this.isDigestDisposed = true;
    this.disposeImpl();
  }

  @Override
  public void finishBlocks(final int numBlocks, final ByteBuffer out)
  {
    checkNotDisposed();
    this.writeFromImpl(numBlocks, out);
  }

  protected abstract void writeFromImpl(int numBlocks, ByteBuffer out);

  protected abstract void disposeImpl();

  protected abstract int digestSizeImpl();

  protected abstract int finishImpl(ByteBuffer out);

  protected abstract void updateImpl(ByteBuffer in);

}
