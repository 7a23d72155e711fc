/*
 * Per-child owner assignment that TrashTransaction creates for each key it trashes or restores.
 * Every folder or file event first checks that the item belongs to the transaction's parent and
 * records whether its deleted state differs from the transaction's direction. collectOwnersFor
 * also merges the folder's entry lists into the transaction's extraData when the transaction is
 * not lock-free. It rejects a folder that its own entry list holds. Child reference indexes get no
 * lock; every other element is locked as a target.
 */
package app.ui;

import java.util.Collection;

import javax.annotation.Nonnull;

final class ChildTransactionOp extends OwnerAssignment {
	/**
	 * Overwritten by each checkParent call, so hasChanged reports only the most recently checked
	 * item.
	 */
	private boolean changed;

	final TrashTransaction owner;
	
	ChildTransactionOp(TrashTransaction owner, ElementKey key, boolean trash) {
		super(key, trash);
		this.owner = owner;
	}
	
    @Override
    @Nonnull
    protected Collection<ElementKey> collectOwnersFor(SharedFolder folder, JournaledNode entries) throws ItemException, SimpleItemPreconditionException {
        checkParent(folder);
        
        // lockFree is false when the parent folder lacks read access; the merged list then becomes
        // the transaction's first entity through TrashTransaction.resolveFirstEntity.
        if (!owner.lockFree)
            owner.extraData = ListMerger.mergeLists(owner.extraData, folder); 
        
        // A folder that its own entry list holds, which no folder may, gets one reload before
        // failing; trashing then raises a precondition error, restoring a runtime error.
        if (folder.isListedIn(entries)) {
        	boolean ok = false;
        	try {
				// A reload failure is swallowed and leaves ok false, so the error below is thrown.
				entries.reload(entries.getHost());
				ok = !folder.isListedIn(entries);
			} catch (ElementException e) {
			}
        	if (!ok) {
		        if (owner.trash)
		        	throw new SimpleItemPreconditionException(folder.getEntry());
	        	else
	        		throw new RuntimeException(folder.toString());
        	}
        }
        
        return super.collectOwnersFor(folder, entries);
    }
    
    @Override
    protected void onFolderEvent(VersionedFile file) throws ItemException {
        checkParent(file);
        
        super.onFolderEvent(file);
    }
    
    private void checkParent(FileItem entry) {
        // Example: when trashing (trash true), an item that is not yet deleted gives true; an item
        // already deleted gives false.
        changed = entry.isDeleted() != owner.trash;

        // Checked only when assertions are enabled; the message names both parents and the child.
        assert entry.getPeerKey().equals(owner.parentKey.getElement()) : 
        	"Transaction-Folder: "+owner.parentKey+"; Childs-Parent: "+entry.getPeerKey()+
        	"; Child: "+entry.getEntry() ;
    }

    public boolean hasChanged() {
        return changed; 
    }

	@Override
	public LockMode lockModeOf(Element2 element) {
		if (element instanceof ChildRefIndex)
			return LockMode.NONE;
		return LockMode.TARGET;
	}
}
