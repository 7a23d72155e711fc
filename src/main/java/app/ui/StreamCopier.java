/*
 * Copies an input stream into an output stream in 128 KiB chunks until read returns -1, and
 * returns the number of bytes copied. An IOException from either stream is rethrown as
 * CountedIOException with the count written so far. Neither stream is closed here.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier
{
  public static long copyWithMonitor(final InputStream in, final OutputStream out, final CancellableMonitor cancellableMonitor) throws CountedIOException
  {
    if (in == null)
    {
      throw new NullPointerException("Can copy anything from a null " + InputStream.class.getSimpleName());
    }
    final byte[] data = new byte[0x20000];
    long copied = 0;
    int count;
    try
    {
      while (-1 != (count = in.read(data)))
      {
        out.write(data, 0, count);
        copied += count;

        // With a null monitor there is no progress reporting; otherwise each chunk is reported
        // with worked, then check runs.
        if (cancellableMonitor != null)
        {
          cancellableMonitor.worked(count);
          cancellableMonitor.check();
        }
      }
    }
    catch (final IOException e)
    {
      if (cancellableMonitor != null)
      {
        // check runs before the wrapping, so any exception it throws replaces the
        // CountedIOException.
        cancellableMonitor.check();
      }

      throw new CountedIOException(copied, e);
    }
    return copied;
  }

  public static long copy(final InputStream in, final OutputStream out) throws CountedIOException
  {
    final byte[] data = new byte[0x20000];
    long copied = 0;
    int count;
    try
    {
      while (-1 != (count = in.read(data)))
      {
        out.write(data, 0, count);
        copied += count;
      }
    }
    catch (final IOException e)
    {
      throw new CountedIOException(copied, e);
    }
    return copied;
  }
}
