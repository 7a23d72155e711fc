/*
 * Dry-run transfer visitor for ElementFilter: its transfer callbacks move no data but write the
 * resolved target name, and for overwrites the existing element's id, into the filter's lists at
 * filter.index, then return false. Conflict nodes pair the existing element with the filter's
 * current file entry. The collection given on construction is registered as the seen paths of the
 * target folder, so both checkers in ElementFilter.execute share one record of names.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;

/**
 * Transfer visitor that imitates the destination behavior so it can answer
 * whether collisions would occur.
 * 
 */
class TransferVisitor extends UnsupportedVisitor {

	final ElementFilter filter;

	public TransferVisitor(ElementFilter filter, Collection collection) {
		this.filter = filter;
		seenPaths = new HashMap<ElementKey, Collection<FileName>>();
		// Keyed by the target folder's raw key.
		seenPaths.put(filter.context.getRawKey(), collection);
	}

	@Override
	protected boolean transferFile(FolderItem2 folder, FileName file) {
		filter.targetIds.set(filter.index, file);
		return false;
	}

	@Override
	protected boolean overwriteFile(FolderItem2 shared, FileName name, FileItem existing) {
		// Replaces the placeholder key ElementFilter put in this slot with the id of the element
		// being overwritten.
		filter.permissions.set(filter.index, existing.getEntry());
		filter.targetIds.set(filter.index, name);
		return false;
	}

	@Override
	protected boolean overwriteEntry(FolderItem2 shared, FileName name, ElementKey id) {
		filter.permissions.set(filter.index, id);
		filter.targetIds.set(filter.index, name);
		return false;
	}

	@Override
	protected ConflictPolicy resolveFileConflict(FileName name, FileItem existing) {
		return filter.operations.getDataSource().createNode(name, existing.getEntry(), existing.getModificationDate(), sizeOf(existing),
				                   filter.currentEntry.getEntry(), filter.currentEntry.getModificationDate(),
				                   sizeOf(filter.currentEntry), hasWriteAccess(existing));
	}
	
	@Override
	protected ConflictPolicy resolveEntryConflict(FileName name, ElementKey existingId) {
		return filter.operations.getDataSource().createNode(name, existingId, 0, 0,
		                   filter.currentEntry.getEntry(), filter.currentEntry.getModificationDate(),
		                   sizeOf(filter.currentEntry), true);
	}

	protected boolean hasWriteAccess(Element2 dh) {
		try {
			// An ElementException is treated as no write access.
			return dh.getEffectiveAccessLevel().allows(Permission.WRITE);
		} catch (ElementException e) {
			return false;
		}
	}

	protected long sizeOf(FileItem entry) {
		// Only a VersionedFile reports a size; any other entry counts as 0.
		return entry instanceof VersionedFile?((VersionedFile) entry).getSize():0;
	}

}
