/*
 * Carries the digest actually computed and the key that was expected, as thrown by
 * CachedFile2.verify.
 */
package app.ui;

public class ContentMismatchException extends Exception
{
	private HashKey found;

	private HashKey expected;

	public ContentMismatchException(HashKey found, HashKey expected)
	{
		super("Found " + found +  " but expected " + expected);
		this.found = found;
		this.expected = expected;
	}

	public HashKey getFound()
	{
		return found;
	}

	public HashKey getExpected()
	{
		return expected;
	}
}
