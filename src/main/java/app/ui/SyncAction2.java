package app.ui;

import javax.annotation.Nonnull;

/**
 * Base of all sync actions, holding the relative path, the kind of action, both items and the keep
 * flags.
 */
public abstract class SyncAction2 
{
	private final Path relPath;
	private final ActionType type;
	/** Soures provide always the data */
	protected final SyncItem source;
	/** Sync target may never provide data, just existence */
	protected final SyncItem target;
	private final boolean keepSource;
	private final boolean keepTarget;
	/** Why have we done this? */
	private final String reason;
	
	/** Selects Kind of item and provide easy access to source and target.
	 * @param relativePath the relative path of the action 
	 * @param type what kind of action is being done 
	 */
	protected SyncAction2(Path relativePath, ActionType type, @Nonnull SyncItem source, @Nonnull SyncItem target, boolean sourceOverwritable, boolean targetOverwritable,String reason)
	{
		this.relPath = relativePath;
		this.type = type;
		this.source = source;
		this.target = target;
		this.keepSource = sourceOverwritable;
		this.keepTarget = targetOverwritable;	
		this.reason= reason;
	}
	
	
	/** Path in relation to the sync set */
	public final Path getPath(){
		return relPath;
	}



	/** Gets the type of this action */
	public final ActionType getType(){
		return type;	
	}
	
	/** After successful sync ation should we keep the source file?
	 */
	public final boolean isKeepSource()
	{
		return keepSource;
	}


	/** After successfully action, should we keep the target file?
	 */
	public final boolean isKeepTarget()
	{
		return keepTarget;
	}


	/** Net change in size on the target caused by this action
	 */
	public abstract long getSizeChange();
	/** Just the total size of the data that needs to be transfered */
	public abstract long getTotalSize();
	/** Tells the database that the action was accepted and it's results are accounted for. 
	 * @throws DatabaseException 
	  */
	public abstract void accept(ItemStore db) throws DatabaseException;
	
	/** description of this action as unparsed string - with upper case first char */
	public abstract String describe();

	/** An optional reason for the action to occur.<br>As unparsed string.<br>Not meant to be displayed to the user.*/
	public String getReason(){
		return reason;
	}
	
	/** Creates the message to show then the Action fails, its presented to the end user unparsed */
	public final String describeFailure() 
	{
		return "Failed to execute '"+getType().toString()+"' at '"+getPath()+"'";
	}
	
	
	/** Executes the action.<br>
	 * Throws an exception if the state of source or target has changed. **/
	public abstract void execute() throws InterruptedException,PreconditionException,FileException, SyncIOException;


	/** Returns true if both items are files of the same size and the content check between a LanladexFile and a LocalItem succeeds.<br>
	 * This method does not check the existence/non existence of all parent folders 
	 */
	protected boolean isSameContent(SyncItem source, SyncItem target) throws InterruptedException, FileException, SyncIOException
	{
		if (source.getSize() != target.getSize())
			return false;
		
		if (source.isFile()&&target.isFile())
		{
			if (source instanceof LanladexFile&&target instanceof LocalItem)
				return ((LanladexFile)source).hasSameContent(((LocalItem)target));
			if (target instanceof LanladexFile&&source instanceof LocalItem)
				return ((LanladexFile)target).hasSameContent((LocalItem)source);
			return false;
		}	
		return false;
	}
	
	/**
	 * Equal only when path, type and keep flags match and both items' infos match; the reason is
	 * ignored.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof SyncAction2))
			return false;
		SyncAction2 compare = ((SyncAction2)other);
		return relPath.equals(compare.relPath)&&type.equals(compare.type)&&
			   source.getInfo().matches(compare.source.getInfo())&&target.getInfo().matches(compare.target.getInfo())&&
			   keepSource==compare.keepSource&&keepTarget==compare.keepTarget;
	}
	
	@Override
	public int hashCode()
	{
		return relPath.getLastSegment().hashCode()^relPath.getParentOrSelf().getLastSegment().hashCode()^type.hashCode();
	}
	
	
	@Override
	public String toString()
	{
		return type+" on "+relPath+", reason: "+reason;
	}

	/** Returns (shorthand) displayName of the Provider the change happened */
	public abstract String getLabel();

	/** Using this to find a new (conflict) file name and existence*/
	protected FileName createConflictName(SyncItem sourceItem, SyncItem targetItem, FileName conflict) throws FileException, SyncIOException
	{
		try
		{
		int i=1;
		FileName conflictName;
	
			do{
				conflictName = conflict.withSuffix(Messages.format(" (conflicting version {0})",i++));
			}while (sourceItem.containsName(conflictName)||targetItem.containsName(conflictName));
		return conflictName;
		} catch (InvalidFileNameException ex)
		{
			throw new RuntimeException(ex);
		}
	}
	

}
