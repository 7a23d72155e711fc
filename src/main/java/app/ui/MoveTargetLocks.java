/*
 * Lock tracker for MoveTransaction that names the keys to lock for each element and records state
 * from the elements it visits. The element matching targetKey contributes its QUAD_TYPES_A access
 * entries. The element matching sourceKey hands checksums and attributes to the owning transaction
 * and keeps its size, chunks and access entries. Thumbnail blobs are sorted by whether those
 * access entries contain them, so the results depend on the order in which elements are visited.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class MoveTargetLocks extends TargetFinder {
	private final ElementKey sourceKey;
	private final ElementKey targetKey;
	final private List<ElementKey> deletedLocks;
	final private List<ThumbnailBlob> targetLinks;
	final private List<ThumbnailBlob> unmatchedLinks;
	/**
	 * Starts as an empty list, so blobs visited before the sourceKey element are counted as
	 * unmatched.
	 */
	private List<ElementKey> existingLocks;
	final MoveTransaction owner;
	
	/**
	 * The size and chunks of the sourceKey element, read back by MoveTransaction when it
	 * re-initializes the moved file.
	 */
	long size;
	SerializedRange[] targetBlocks;
	
	
	
	public MoveTargetLocks(MoveTransaction transaction, ElementKey sourceKey, ElementKey targetKey) {
		owner = transaction;
		this.sourceKey = sourceKey;
		this.targetKey = targetKey;
		deletedLocks = new ArrayList<ElementKey>();
		existingLocks = new ArrayList<ElementKey>();
		targetLinks = new ArrayList<ThumbnailBlob>();
		unmatchedLinks = new ArrayList<ThumbnailBlob>();
	}

	
	public Collection<ElementKey> findTargets(Element2 element, boolean self) {
		if (element.getEntry().equals(targetKey)) {
			// A deleted target element keeps its entries only as locks to delete, and only
			// sourceKey is locked; a live one locks its entries plus sourceKey.
			if (((VersionedFile) element).isDeleted()) {
				deletedLocks.addAll(((FileItem) element).getAccessList().entriesOf(ElementTypes.QUAD_TYPES_A));
				return Collections.singleton(sourceKey);
			} 
			List<ElementKey> list = new ArrayList<ElementKey>(((FileItem) element).getAccessList().entriesOf(ElementTypes.QUAD_TYPES_A));
			list.add(sourceKey);
			return list;
		} else if (element.getEntry().equals(sourceKey)) {
			VersionedFile vf = (VersionedFile) element;
			// Writes the checksums and attributes straight into the owning transaction, whose
			// doExecute passes them to initialize.
			owner.oldChecksum = CacheEntryFactory.wrap(vf.getCurrentVersion(), false);
			assert(owner.oldChecksum != null);
			size = vf.getSize();
			targetBlocks = vf.copyChunks();
			owner.newChecksum = CacheEntryFactory.wrap(vf.getDraft(), false);
			owner.sourceAttributes = vf.getChecksum();
			existingLocks = vf.getAccessList().entriesOf(ElementTypes.QUAD_TYPES_A);
			// When the sourceKey element has no access entries, any deleted locks gathered earlier
			// from the target element are dropped.
			if (existingLocks.isEmpty())
				deletedLocks.clear();
 			return existingLocks;
		} else if (element instanceof ThumbnailBlob) {
			// Links contained in existingLocks are later copied to files; all other links are only
			// collected.
			if (existingLocks != null && existingLocks.contains(element.getKey())) 
				targetLinks.add((ThumbnailBlob) element);
			else unmatchedLinks.add((ThumbnailBlob) element);
		}
		return null;
	}

	
		public ElementKey[] getDeletedLocks() {
			return (ElementKey[]) deletedLocks.toArray(new ElementKey[deletedLocks.size()]);
		}


		public boolean hasTargetLinks() {
			return targetLinks.size() > 0;
		}


		public ElementKey getSourceKey() {
			return sourceKey;
		}

		/**
		 * Returns new blobs bound to file, built only from targetLinks; the unmatched links are
		 * never copied.
		 */
		public List<ThumbnailBlob> copyLinksTo(FileItem file) {
			return rebindLinks(targetLinks, file);
		}
		
	
		private List<ThumbnailBlob> rebindLinks(List<ThumbnailBlob> links, FileItem file) {
			ArrayList<ThumbnailBlob> list = new ArrayList<ThumbnailBlob>();
			for (ThumbnailBlob link: links)
				list.add(new ThumbnailBlob(file, link.getData(), link.getEntry().getElementType()));
			return list;
		}
		
		/**
		 * Only the sourceKey element is locked in TARGET mode; every other element uses LOCK.
		 */
		public LockMode lockModeOf(Element2 element) {
			if (element.getEntry().equals(sourceKey))
				return LockMode.TARGET;
			else return LockMode.LOCK;
		}

}
