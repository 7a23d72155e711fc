/*
 * Checked exception that may carry a character; hasCharacter is false when none was given or it is
 * char zero.
 */
package app.ui;

public class CharCodeException extends Exception
{
  private char character;

  public CharCodeException(final char ch)
  {
    this.character = ch;
  }

  public CharCodeException()
  {
  }

  public char getCharacter()
  {
    return character;
  }

  public boolean hasCharacter()
  {
    return this.character != 0;
  }
}
