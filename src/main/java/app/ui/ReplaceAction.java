/*
 * Makes the target hold the source's data after confirming that neither side changed since it was
 * read. A file facing a folder is deleted and recreated, and equal content on a non-remote target
 * only gets its modification date set. Anything else is overwritten through replace. The resulting
 * EntryInfo is kept for accept, so accept must follow execute.
 */
package app.ui;

public class ReplaceAction extends SyncAction2
{
	boolean isUpdate;
	private EntryInfo resultInfo;
	
	public ReplaceAction(Path relativePath, SyncItem source, SyncItem target, boolean sourceOverwritable, boolean targetOverwritable, String reason)
	{
		super(relativePath, ActionType.REPLACE,source,target,sourceOverwritable, targetOverwritable, reason);
	}

	@Override
	public final String describe()
	{
		return isUpdate? "Updating file in "+target.getProvider().getKind()+" at:"+getPath():"Replacing file in "+target.getProvider().getKind()+" at:"+getPath();
	}

	@Override
	public String getLabel()
	{
		return target.getProvider().getKind().getDisplayName();
	}

	@Override
	public void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException
	{
		target.checkState();
		source.checkState();
		boolean conflict = target.isFile() != source.isFile();
		if (conflict)
		{
			target.getProvider().delete(target);
			resultInfo=target.getProvider().create(source,getPath());
		}else{
			isUpdate = !target.isRemote()&&isSameContent(source, target);
			if (isUpdate)
				resultInfo=target.getProvider().setModificationDate(target, source.getModificationDate());
			else
				resultInfo=target.getProvider().replace(source,target);
		}
	}

	@Override
	public final void accept(ItemStore store) throws DatabaseException
	{
		store.putItem(getPath(), this.resultInfo);
	}

	@Override
	public long getSizeChange() 
	{
		
		// isUpdate is set in execute, so sizes of 100 for the source and 40 for the target give 60
		// unless only the date was updated.
		return isUpdate? 0 : source.getSize()-target.getSize();
	}

	@Override
	public long getTotalSize() 
	{
		return source.getSize();
	}


	
}
