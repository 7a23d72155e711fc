/*
 * Checked exception built from a message or a DecryptException cause.
 */
package app.ui;

public class CodecException2 extends Exception
{
  public CodecException2(String message)
  {
    super(message);
  }

  public CodecException2(DecryptException cause)
  {
    super(cause);
  }
}
