/*
 * Sync action that pushes a source item over an existing target. execute checks both items,
 * renames the target to a conflict name chosen from both parent items and the source's name, then
 * creates a copy of the source at this action's path in the target provider. The resulting entry
 * info is kept so that accept can record it in the item store, which therefore needs execute to
 * have run first.
 */
package app.ui;

public class PushOperation extends SyncAction2 {
    
    /**
     * Null until execute has created the copy.
     */
    private EntryInfo handle;

    public PushOperation(Path _path, SyncItem _parent, SyncItem _delegate, boolean _original,
            boolean _simulation, String _sourceName) {
        super(_path, ActionType.PUSCHINSERT, _parent, _delegate, _original, _simulation, _sourceName);
    }

    
    @Override
    public long getSizeChange() {
        // The renamed target stays in place, so the change is the full size of the copied source.
        return this.source.getSize();
    }
    
    
    @Override
    public long getTotalSize() {
        return this.source.getSize() + this.target.getSize();
    }
    

    
    @Override
    public void accept(ItemStore m) throws DatabaseException {
        // Stores the entry that execute produced under this action's path.
        m.putItem(this.getPath(), this.handle);
    }
    
    @Override
    public String describe() {
        return "Pusched the data at" + this.getPath();
    }


    
    @Override
    public void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {

        this.source.checkState();
        this.target.checkState();
        
        
        // Create new name for the file
        
        EntryInfo sourceHandle = this.source.getInfo();

        
        Path localParent = this.source.getPath().parent();
        
        // The source's parent path is resolved in each provider, and both parent items go into
        // choosing the conflict name.
        SyncItem sourceParent = this.source.getProvider().getItem(localParent); 
        SyncItem targetParent = this.target.getProvider().getItem(localParent);
        
        FileName conflictName = this.createConflictName(sourceParent, targetParent, sourceHandle.getName());

        
        // The existing target is moved aside first, so the copy created next takes the original
        // path.
        this.target.getProvider().rename(conflictName, target);
        
        // Copy the source to the target provider.
        this.handle = this.target.getProvider().create(this.source, this.getPath());
    }
    
    
    @Override
    public String getLabel() {
        // Label is the display name of the target provider's kind.
        return target.getProvider().getKind().getDisplayName();
    }
}
