/*
 * A receipt record built from the same arguments as its parent that reports needsEmbedding as
 * false.
 */
package app.ui;

final class RangeTransfer extends ReceiptRecord
{
	RangeTransfer(BaseContent content, VersionedKey key, ElementKey item, ElementKey provider, long completedIn)
	{
		super(content, key, item, provider, completedIn);
	}

	@Override
	public boolean needsEmbedding()
	{
		return false;
	}
}
