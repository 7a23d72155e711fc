/*
 * Records a decision to leave a path alone: execute and accept change nothing, and the size change
 * is zero.
 */
package app.ui;

public class NothingAction extends SyncAction2
{
	public NothingAction(Path relativePath, SyncItem source, SyncItem target, boolean sourceOverwritable, boolean targetOverwritable, String reason)
	{
		super(relativePath, ActionType.NOTHING,source,target,sourceOverwritable, targetOverwritable, reason);
	}

	@Override
	public final String describe()
	{
		return "Did nothing at :"+getPath();
	}

	@Override
	public String getLabel()
	{
		return "Limbo";
	}

	@Override
	public final void execute(){
		
	}

	@Override
	public final void accept(ItemStore store){
		
	}

	@Override
	public long getSizeChange() 
	{
		return 0;
	}

	@Override
	public long getTotalSize() 
	{
		// Reports the larger side, e.g. sizes 10 and 25 give 25.
		return Math.max(source.getSize(),target.getSize());
	}


	
}
