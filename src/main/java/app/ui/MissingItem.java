/*
 * Stands for an entry that is absent at its path: it reports not existing, contains no child name,
 * and fails when asked for content or children. Its checkState passes only while the root is
 * usable and the provider still cannot find the path.
 */
package app.ui;

import java.io.InputStream;

/** A dummy Sync item represent something that does not exist anymore */
public class MissingItem extends SyncItem
{

	public MissingItem(Path relPath, StorageProvider provider) {
		// With flags of zero the item is neither hidden nor read-only, and it is marked not
		// remote.
		super(EntryInfo.missing(relPath.getLastSegment()), (byte) 0, relPath, provider,false);
	}
	
	@Override
	public String getContentType()
	{
		return null;
	}

	@Override
	public InputStream openInputStream() throws FileDeletedException 
	{
		throw new FileDeletedException(null, getPath(), getProvider().getKind(), "Can not create input stream on non existing data");
	}

	@Override
	public ChildEnumeration listChildren() throws FileDeletedException 
	{
		throw new FileDeletedException(null, getPath(), getProvider().getKind(), "Non existiong folder does not have children");
	}

	@Override
	public boolean containsName(FileName name){
		return false;
	}

	@Override
	public void checkState() throws InterruptedException, PreconditionException, FileException, SyncIOException
	{
		try
		{
			getProvider().checkRoot();
		}catch(InsaneSupplierException ex)
		{
			throw new PreconditionException(ex, getPath(), getProvider().getKind());
		}
		try
		{
			EntryInfo item = getProvider().getItem(getPath()).getInfo();
			// Reaching this line means getItem found the entry, so the recorded missing state is
			// out of date.
			throw new PreconditionException(getPath(), getProvider().getKind(), getInfo(), item);
		}catch(FileDeletedException ex)
		{
			//expected: the item must not exist
		}
	}

	@Override
	public boolean exists() {
		return false;
	}
}
