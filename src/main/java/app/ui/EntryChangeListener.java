/*
 * Turns session and backup notifications into refreshes of the view's current folder. onRefresh
 * always raises a general change, and the two file callbacks raise a change or queue a document
 * only when the affected entry relates to that folder. resolveEntry maps a backup's location to a
 * session entry, trying the source location first and then the target location. Each callback
 * reads the folder from viewSpec first and returns early when there is none.
 */
package app.ui;

class EntryChangeListener implements StatusListener {
    final GroupTreeController view;

    EntryChangeListener(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // A null target with GENERAL marks the whole view as changed rather than a single item.
        view.onChange(null, Category.GENERAL);
    }

    @Override
    public void onFileUpdated(BackupInfo backupInfo) {
        try {
            // With no folder on display, no entry can relate to it, so the callback returns before
            // any lookup.
            final FolderItem2 folder = view.viewSpec.getLegacyItem();
            if (folder == null) {
                return;
            }
            EntryNode entry = resolveEntry(backupInfo);
            if (entry == null) {
                return;
            }
            // Either test raising the change is enough: the entry is the folder itself, lies
            // beneath it, or names it as its parent folder by raw key.
            if (folder.equals(entry) || entry.isWithin(folder)) {
		view.onChange(null, Category.GENERAL);
            } else if (folder.getRawKey().equals(entry.getFolderId())) {
                view.onChange(null, Category.GENERAL);
            }
        } catch (ContentException e) {
        }
    }

    @Override
    public void onFileChanged(Path path, BackupInfo backupInfo) {
        try {
            final FolderItem2 folder = view.viewSpec.getLegacyItem();
            if (folder == null) {
                return;
            }
            // The root path covers the whole backup, so it is handled like a file update.
            if (path.isRoot()) {
                onFileUpdated(backupInfo);
            } else if (path.length() == 1) {
                EntryNode entry = resolveEntry(backupInfo);
                if (entry == null) {
                    return;
                }
                if (folder.getRawKey().equals(entry.getRawKey())) {
                    folder.findChild(path.getFirst());
                    view.queueDocument(ResourceNode.wrapFolder(entry));
                }
            } else {
                // For deeper paths, the last segment must equal the folder's name and the entry
                // must lie within the folder.
                final FileName cn = path.segmentAt(path.length() - 1);
                EntryNode entry = resolveEntry(backupInfo);
                if (entry == null) {
                    return;
                }
                if (folder.getNameInfo().equals(cn) && entry.isWithin(folder)) {
                    folder.findChild(path.getLast());
                    view.queueDocument(ResourceNode.wrapFolder(entry));
                }
            }
        } catch (ContentException e) {
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (LocationException e) {
        }

    }

    @Override
    public boolean shouldRefreshOnDispose() {
        return false;
    }

    /**
     * Returns null when neither location is a LanladexAccessRule. Example: a source of another
     * type and a LanladexAccessRule target resolve through the target's endpoint.
     */
    private EntryNode resolveEntry(BackupInfo backupInfo) {
        Location location = backupInfo.getSourceLocation();
        if (location instanceof LanladexAccessRule) {
            return (EntryNode) view.getController().getHost().getSession().getEntryByRef(((LanladexAccessRule) location).getEndpoint());
        }

        location = backupInfo.getTargetLocation();
        if (location instanceof LanladexAccessRule) {
            return (EntryNode) view.getController().getHost().getSession().getEntryByRef(((LanladexAccessRule) location).getEndpoint());
        }
        return null;
    }
}
