/*
 * An inline content variant that reports itself as not inline.
 */
package app.ui;

final class EncodedEnvelope extends InlineContent
{
	EncodedEnvelope(VersionedKey key, byte[] data)
	{
		super(key, data);
	}

	@Override
	public boolean isInline()
	{
		return false;
	}
}
