/*
 * Checks record-entry sources on behalf of ElementFilter, reusing TransferVisitor's bookkeeping
 * but building conflict nodes whose incoming side is the current record's owner key, with zeros
 * for date and size. Write access is computed for an existing file and taken as true for an
 * existing entry id.
 */
package app.ui;

import java.util.Collection;

/**
 * Transfer visitor that imitates the destination behavior so it can answer
 * whether collisions would occur.
 * 
 */
class DestinationTransferVisitor extends TransferVisitor {

	final ElementFilter filter;

	public DestinationTransferVisitor(ElementFilter filter, Collection collection) {
		super(filter, collection);
		this.filter = filter;
	}

	@Override
	protected ConflictPolicy resolveFileConflict(FileName name, FileItem file) {
		return filter.operations.getDataSource().createNode(name, file.getEntry(), file.getModificationDate(), sizeOf(file),
			              filter.currentItem.getOwnerKey(), 0, 0, hasWriteAccess(file));
	}
	
	@Override
	protected ConflictPolicy resolveEntryConflict(FileName name, ElementKey id) {
		return filter.operations.getDataSource().createNode(name, id, 0, 0,
			              filter.currentItem.getOwnerKey(), 0, 0, true);
	}
}
