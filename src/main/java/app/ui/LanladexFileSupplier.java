/*
 * Implements the storage provider for a Lanladex folder tree rooted at node. Paths are resolved
 * relative to that folder and wrapped as LanladexFile items, and changes are issued as Lanladex
 * operations. Create and replace wait for their transaction and then re-read the item's info.
 * ContentException goes through LanladexFile.translateException and NoMatchFoundException through
 * translateError. ServiceException is mapped by kind, and in create, replace, rename and delete an
 * AbortException is not reported as a failure. The optional scope drives isExcluded: a folder
 * whose active sync task overlaps this scope is excluded together with its subtree.
 */
package app.ui;

import java.io.IOException;

import javax.annotation.Nonnull;

/*
 * Sync supplier backed by a Lanladex folder tree.
 */
public class LanladexFileSupplier implements StorageProvider {
	protected final FolderItem2 node;
	/**
	 * May be null, in which case matchesScope never matches.
	 */
	private final BackupInfo scope;

	public LanladexFileSupplier(FolderItem2 node, BackupInfo scope) {
		this.node = node;
		this.scope = scope;
	}

	@Override
	public SyncItem getItem(Path path)
	throws InterruptedException, FileException, SyncIOException {

		try {
			AbstractFileItem2 item = resolveNode(path);
			// isExcluded(item) is the value stored as the item's writable and exists flag.
			LanladexFile syncItem = new LanladexFile(item, path, this, isExcluded(item));
			// A resolved item whose name differs from the requested last segment is raised as a
			// SyncIOException.
			if (!path.isRoot() && !syncItem.getName().equals(path.getLastSegment())) {
				throw new SyncIOException();
			}
			return syncItem;
		} catch (ContentException ex) {
		  throw LanladexFile.translateException(ex, path);
		}
	}

	protected AbstractFileItem2 resolveNode(Path path) throws InterruptedException, FileException, SyncIOException {
  	try {
		  return node.getChildByPath2(path);
		} catch (ContentException ex) {
		  // Content errors during resolution are reported against the root path, not the requested
		  // one.
		  throw LanladexFile.translateException(ex, Path.ROOT_PATH);
  	} catch (NoMatchFoundException hb) {
  		throw translateError(hb, path);
  	}
	}

	@Override
  public void delete(SyncItem syncItem) {
    try {
      // The assertion only runs with assertions enabled; without it, a foreign item fails at the
      // cast, which is then rethrown by the outer catch.
      assert syncItem instanceof LanladexFile
      : syncItem.getClass();
      AbstractFileItem2 item = ((LanladexFile) syncItem).getItem();
      FolderItem2 folder = null;
      try {
        // Only EntryNode items are checked for children; a non-empty one aborts before any remote
        // call.
        if (item instanceof EntryNode && ((EntryNode) item).hasChildren()) {
          throw new FolderNotEmptyException(syncItem.getPath(), getKind(),
                  "Lanladex forlder is non empty: Deletion aborted");
        }
        folder = item.getParentItem();
        folder.deleteItem(true, new WrappedItem(item));
      } catch (ContentException ex) {
        final Path folderPath = syncItem.getPath();
        // Once the parent was fetched, the error is reported at the parent's path, so failing to
        // delete "a/b.txt" reports "a"; before that it is reported at "a/b.txt".
        FileException fileError = LanladexFile.translateException(ex, folder != null ? folderPath.parent() : folderPath);
        // An item already gone counts as deleted, so FileDeletedException is swallowed.
        if (!(fileError instanceof FileDeletedException)) {
          throw fileError;
        }
      } catch (ServiceException fx) {
        if (fx instanceof AbortException) {
          // aborted transactions are ignored
        } else if (fx instanceof FacadeFailure){
          throw new FileWriteDeniedException(fx, syncItem.getPath(), getKind(),
                  "Not enough rights to delet the item in lanladex");
        } else {
          throw new TransactionException(fx, syncItem.getPath(), getKind(),
                  "Transaction failed");
        }
      }
    } catch (Throwable t)    {
      // delete declares no checked exceptions, so checked sync exceptions leave it through rethrow
      // unchanged.
      throw rethrow(t);
    }
  }

  @Override
	public EntryInfo create(SyncItem syncItem, Path path)
	throws InterruptedException, FileException, SyncIOException {

		// The whole path, joined with '/', must already be normalized; this is checked before any
		// remote call.
		if (!FileName.isNormalizedString(path.joinWith('/'))) {
			throw new FileNotNormalizedException(
					path,
					getKind(),
					"Insertion path is not normalized");
		}
		try {
			if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
			AbstractFileItem2 item = resolveNode(path.parent());
			// The parent must resolve to a folder. Folders are created with createFetch using the
			// item's name and modification date, and files are uploaded with startOperation from a
			// SyncItemEntry.
			if (item instanceof FolderItem2) {
				Transaction transaction;
				if (syncItem.isFolder()) {
					transaction = ((FolderItem2) item).createFetch(
							syncItem.getName(),
							syncItem.getModificationDate(),
							0,
							null);
				} else {
					transaction = ((FolderItem2) item).startOperation(
							new SyncItemEntry(syncItem),
							null,
							null,
							null,
							false);
				}
				transaction.awaitCompletion();
			} else {
			  throw new FileException(null, path, getKind(),  "Parent is not a parent");
			}
			// The result is re-read after the transaction has completed, so it reflects the remote
			// item rather than the local one.
			return getItem(path).getInfo();
		} catch (ContentException ex) {
		  // Content errors are reported against the parent path, since that is what was resolved
		  // and written to.
		  throw LanladexFile.translateException(ex, path.parent());
		} catch (StorageQuotaException ex) {
			throw new QuotaFullException(null, Path.ROOT_PATH, getKind(),  "Quota full");
		} catch (IOException e) {
			throw new FileException(e, path, getKind(),  "IO");
		} catch (ExceededMaxFileSizeException re) {
		  throw new FileTooLargeException(re, path, getKind(),  "File you want to insert is to large");
		} catch (ServiceException fx) {
      if (fx instanceof AbortException) {
        // After an abort the item is re-read as if the operation had finished, and getItem's own
        // errors apply if it is not there.
        return getItem(path).getInfo();
      } else if (fx instanceof FacadeFailure) {
        throw new FileWriteDeniedException(fx, path, getKind(), "No write acces in lanladex");
      } else {
        throw new TransactionException(fx, path, getKind(), "Transaction failed");
      }
 		}
  }

	@Override
	public EntryInfo replace(SyncItem syncItem, SyncItem target)
  throws InterruptedException, FileException, SyncIOException {
		// The target must be a LanladexFile wrapping a FileNode2; other node types fail before any
		// remote call.
		assert target instanceof LanladexFile
		: target.getClass();

  	try {
  	  if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
  	  AbstractFileItem2 item = ((LanladexFile) target).getItem();
  	  if (!(item instanceof FileNode2)) {
          throw new FileException(null, target.getPath(), getKind(), "Atempting to repalce non file with a file in lanladex");
  	  }
  		FolderItem2 folder = item.getParentItem();
			Transaction transaction;
				// The new content replaces the old node through a bulk operation on the parent
				// folder, passing the old node, a SyncItemEntry, a NullMonitor and the folder's
				// current modification date.
				transaction = folder.startBulkOperation(((FileNode2) item).getNode(),
				  new SyncItemEntry(syncItem),
					false,
					null,
					new NullMonitor(),
					folder.getModificationDate(),
					false);
			transaction.awaitCompletion();	
			return getItem(target.getPath()).getInfo();
		} catch (ContentException ex) {
		  throw LanladexFile.translateException(ex, target.getPath());
		} catch (ServiceException fx) {
      if (fx instanceof AbortException) {
        return getItem(target.getPath()).getInfo();
      } else if (fx instanceof FacadeFailure) {
        throw new FileWriteDeniedException(fx, target.getPath(), getKind(), "No write acces in lanladex");
      } else {
        throw new TransactionException(fx, target.getPath(), getKind(), "Look at trace");
      }
    } catch (StorageQuotaException ex) {
			throw new QuotaFullException(null, Path.ROOT_PATH, getKind(),  "Quota full");
		} catch (IOException e) {
			throw new FileException(e, target.getPath(), getKind(),  "The trace is the key");
		} catch (ExceededMaxFileSizeException re) {
		  // Size and quota failures are reported against the root path here, while IO errors use
		  // the target's path.
		  throw new FileTooLargeException(re, Path.ROOT_PATH, getKind(),  "New file is to large for lanladex");
		}
	}

	@Override
	public EntryInfo rename(FileName name, SyncItem syncItem)
	throws InterruptedException, FileException, SyncIOException {
		assert syncItem instanceof LanladexFile
		: syncItem.getClass();

		try {
  	  AbstractFileItem2 item = ((LanladexFile) syncItem).getItem();
			// Renaming is a transfer within the same parent folder, committed at once. The result
			// is read back at parent path plus new name, so renaming "a/x" to "y" returns the info
			// of "a/y".
			item.getParentItem().transferTo(item, name, CommandMode.COMMIT);
			return getItem(new Path(syncItem.getPath().parent(), name)).getInfo();

		} catch (ContentException ex) {
		  throw LanladexFile.translateException(ex, syncItem.getPath());
		} catch (InterruptedException e) {
			throw e;
		} catch (StorageQuotaException ex) {
		  throw new QuotaFullException(ex, Path.ROOT_PATH, getKind(),  "Quota full");
		} catch (ServiceException fx) {
      if (fx instanceof AbortException) {
        return getItem(new Path(syncItem.getPath().parent(), name)).getInfo();
      } else if (fx instanceof FacadeFailure) {
        throw new FileWriteDeniedException(fx, syncItem.getPath(), getKind(), "No write acces in lanladex");
      } else {
        throw new TransactionException(fx, syncItem.getPath(), getKind(), "Transaction failed");
      }
    }
	}

	@Override
	public EntryInfo setModificationDate(SyncItem syncItem, long accessTime)
	throws FileException, SyncIOException {
		assert syncItem instanceof LanladexFile
		: syncItem.getClass();
		assert syncItem.isFile() : "Dont set date on folders";

		try {
			((LanladexFile) syncItem).getItem().updateTimestamp(accessTime, true);
			EntryInfo info = syncItem.getInfo();
			return EntryInfo.of(info.getName(), accessTime, info.getSize());
		} catch (ContentException ex) {
		  throw LanladexFile.translateException(ex, syncItem.getPath());
		} catch (ServiceException fx) {
			if (fx instanceof FacadeFailure) {
				throw new FileWriteDeniedException(fx, syncItem.getPath(), getKind(), "No write acces in lanladex");
			} else {
				throw new TransactionException(fx, syncItem.getPath(), getKind(), "Transaction failed");
			}
		}
	}

  /**
   * Each conflict is classified in order. While all conflicts seen so far are temporary the loop
   * goes on, and the first non-temporary one decides the result: deleted, forbidden or any other
   * transaction error. For conflicts [access denied, deleted], the second yields a
   * FileDeletedException. If every conflict is temporary, or the list is empty, a SyncIOException
   * is thrown. Without conflicts the item counts as deleted.
   */
  protected FileException translateError(NoMatchFoundException hb, Path path) throws SyncIOException {
    if (hb.hasConflicts()) {
      boolean everyErrorTemporary = true;
      for (ElementException hr: hb.getConflicts()) {
        ContentException ex = ErrorClassifier.toErrorWithFlags(hr);
        everyErrorTemporary &= LanladexFile.isTemporary(ex);
        if (!everyErrorTemporary) {
        if (LanladexFile.isDeadItem(ex))
          return new FileDeletedException(hb, path, getKind(),  "Item is dead already");
        else if (LanladexFile.isForbidden(ex))
          return new FileWriteDeniedException(hb, path, getKind(), "Item is fobiden");
        else
          return new TransactionException(hb, path, getKind(), "Something else");
        }
      }
	  if (everyErrorTemporary)
    	throw new SyncIOException(hb);
	  return new FileException(hb, path, getKind(), "Not all problems are temporary");
    } else
      return new FileDeletedException(hb, path, getKind(), "element is really not there");
  }

	/**
	 * Walks up from the item: a group or container is excluded, the root folder ends the walk as
	 * not excluded, and an EntryNode with sync tasks that matches the scope is excluded with its
	 * subtree. For other items the parent's answer is used, and a read error counts as not
	 * excluded.
	 */
	public boolean isExcluded(AbstractFileItem2 item) {
		item.getRawItem();
		
		if (item instanceof GroupModel || item instanceof Container) return true;
		if (node.equals(item)) return false;
		try {
			if (item instanceof EntryNode && !FolderUtils.getSyncTasks((EntryNode) item).isEmpty() && matchesScope(item)) {
				return true;
			}
				return isExcluded(item.getParentItem());
		} catch (ContentException ex) {
			return false;
		}
	}

	public boolean matchesScope(AbstractFileItem2 item) throws ContentException {
	  // Only SPECIAL_TYPES items are checked, and only when a scope is set.
	  if (scope == null || !item.getRawKey().matchesAnyType(ElementTypes.SPECIAL_TYPES)) 	return false;
		item.getRawItem();
		BackupInfo remoteScope = null;
		try {
			remoteScope = FolderUtils.findActiveTask((EntryNode)item);
		} catch (ContentException ex) {
				// an unreadable scope filter counts as no match
		}
		return remoteScope != null ? matchesFilter(remoteScope) : false;
	}
	
	private boolean matchesFilter(@Nonnull BackupInfo filter) {
	  assert scope != null;
	  
	  // A folder whose active task equals this scope does not exclude itself.
	  if (scope.equals(filter)) return false;
	  boolean coveredByRightLeftScope = false;
	  final Location startLocation = filter.getSourceLocation();
	  final Location endLocation = filter.getTargetLocation();
	  // The local side of the other task is found first, and its opposite location is tested. For
	  // another task local to remote X, this scope is matched if X covers the scope's source or,
	  // when the scope's source is local, its target, e.g. a remote Y under X. A task with neither
	  // side local never matches.
	  if(startLocation instanceof LocalPath) {
	    if (scope.getSourceLocation() instanceof LocalPath) coveredByRightLeftScope = endLocation.covers(scope.getTargetLocation());
	    return coveredByRightLeftScope || endLocation.covers(scope.getSourceLocation());
	  } else if(endLocation instanceof LocalPath) {
      if (scope.getSourceLocation() instanceof LocalPath) coveredByRightLeftScope = startLocation.covers(scope.getTargetLocation());
      return coveredByRightLeftScope || startLocation.covers(scope.getSourceLocation());
    }
	  return coveredByRightLeftScope;
	}

	@Override
  public void checkRoot() throws FileException, SyncIOException {
    try {
      // A special root folder needs WRITE access, and a root in the bin is refused.
      if (node.isSpecialFolder() && !node.getAccessLevel().allows(Permission.WRITE)) {
        throw new FileWriteDeniedException(null, Path.ROOT_PATH, getKind(), "No access to the base folder in lanladex");
      }
      if (node.isInBin()) {
        throw new FileException(null, Path.ROOT_PATH, getKind(), "Dont sync the trash");
      }
    } catch (ContentException ex) {
      throw LanladexFile.translateException(ex, Path.ROOT_PATH);
    }
  }

  @Override
  public String toString() {
  	return "[Lanladex suplier for "+node.getNameSafely()+"-"+(scope !=null ? scope.toString() : "NULL")+"]";
  }

  @Override
  public StorageType getKind() {
    return StorageType.Lanladex;
  }

  @Override
  public String getName() {
    return node.getNameSafely();
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
