package app.ui;

/** Creates receipts for new storage requests, carrying over the source file's
 * version info and modification date.
 */
public abstract class CacheEntryFactory
{
	/** Versioned key for the source file. */
	private VersionedKey source;
	
	private long modificationDate;
	
	private boolean readOnly;
	
	private boolean preload;
		
	/** Creates a new CacheEntryFactory from the given metadata.
	 * 
	 * @param source The version info of the source file.
	 * @param modificationtime The modification date stored in the created receipts.
	 */
	public CacheEntryFactory(VersionedKey source, long modificationtime, 
			boolean readOnly, boolean preload)
	{
		this.modificationDate = modificationtime;
		this.source = source;
		this.readOnly = readOnly;
		this.preload = preload;
	}
	
	public CacheEntryFactory(ReceiptRecord receipt, boolean readOnly)
	{
		this(receipt.getVersionInfo(), receipt.getModificationDate(), readOnly, receipt.needsEmbedding());
	}
	
	/** Creates a new receipt for a storage request.
	 * 
	 * @param objectKey Key of the target storage object.
	 * @param ownFolder The folder change whose owner is stored in the receipt.
	 * @return The generated receipt.
	 */
	public final ReceiptRecord createEntry(ChangeSet changes, KeyPair objectKey, int parserFactory, FolderOwnerChange ownFolder, byte nameEncryption)
	{
		BaseContent desc = createRequest(changes, objectKey, parserFactory, ownFolder, nameEncryption);
		ReceiptRecord result = new ReceiptRecord(desc, source, objectKey.getOwner(), ownFolder.getOwner(), modificationDate);
		// Marked embedded only when read-only and preload are both set.
		if (readOnly && preload)
			result.markEmbedded();
		return result;
	}
	
	protected abstract BaseContent createRequest(ChangeSet changes, KeyPair objectKey, int parserFactory, FolderOwnerChange folderhandle, byte nameEncryption);

	/** Creates a new CacheEntryFactory from the given receipt.
	 * 
	 * @param receipt
	 * @param readOnly
	 * @return null for a null receipt; for a store of type 5 a blob transaction
	 * (a reused one when read-only), otherwise a thumbnail reference.
	 */
	public static CacheEntryFactory wrap(ReceiptRecord receipt, boolean readOnly)
	{
		if (receipt == null)
			return null;
		// Anything other than store type 5 becomes a ThumbnailRef, whatever the readOnly flag.
		if (!(receipt.getStore().getType() == 5)) {			
			return new ThumbnailRef(receipt, readOnly);
		} else if (readOnly)
			return new ReusedBlobTransaction(receipt);
		else
			return new BlobTransaction(receipt);
	}
}
