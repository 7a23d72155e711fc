/*
 * Runs a menu action that, in background mode, turns the selected fragments into blobs while a
 * progress dialog tracks the work. A folder-size scanner over the selection's folders sets the
 * dialog's total work. Each fragment whose item is a FileNodeWrapper then has its file attached to
 * its container's folder quota, and the file's size is reported as done. Its entry is then removed
 * from the window. The action is enabled only when every fragment's parent folder grants write
 * permission.
 */
package app.ui;

import java.util.List;

/**
 * Converts selected fragments into blobs.
 */
class ConvertFragmentsTask extends MenuAction {
    
    final PreviewNode[] fragments;
    final ErrorDetail window;
    
    ConvertFragmentsTask(ErrorDetail window, PreviewNode[] fragments) {
        this.window = window;
        this.fragments = fragments;
    }
    
    @Override
    public String getName() {
        return "Convert fragments to blobs";
    }

    @Override
    protected void performAction(FileSelection selection, int mode) {
        // When runInBackground(mode) is false the method does nothing at all.
        if (runInBackground(mode)) {
            List<AbstractLink> folders = selection.getFolders();
            final FolderSizeScanner scanner = new FolderSizeScanner(folders,
                    null, true, window.getTimestamp(), true);
            scanner.start();
            FixedWorkProgress feedback = new FixedWorkProgress(
                Messages.getString("FragmentFilesWindow.Converter.Title"),
                Messages.getString("FragmentFilesWindow.Converter.Message", folders.size()),
                scanner);

            getApplication().showProgress(getShell(), feedback);
            // The cast assumes the dialog's monitor is a CancellableMonitor.
            CancellableMonitor monitor = (CancellableMonitor) feedback.getMonitor();
            try {
                for (PreviewNode fragment : fragments) {
                    FileNode3 d = fragment.getItem();
                    if (d instanceof FileNodeWrapper) {
                        FileNode2 file = ((FileNodeWrapper) d).getFileNode();
                        monitor.setSubTask(Messages.getString(
                                "FragmentFilesWindow.Converter.SubTask", 
                                file.getDisplayName()));
                        // A failing file is reported to the monitor and the loop goes on with the
                        // next fragment; its window entry stays, because removeEntry runs only
                        // after onAttach succeeds.
                        try {
                            file.onAttach(file.getContainer().getFolderQuota());
                            // Progress is measured at the same window timestamp that was given to
                            // the scanner.
                            monitor.worked(file.getSizeAt(window.getTimestamp()));
                            window.removeEntry(file.getKey());
                        } catch (ContentException e) {
                            monitor.notifyProblem(e);
                        } catch (ServiceException e) {
                            monitor.notifyProblem(e);
                        }
                    }
                }
            } finally {
                // The finally block closes the monitor even when a runtime exception escapes the
                // loop.
                monitor.done();
            }
        }
    }
    
    @Override
    protected boolean checkEnabled() throws ContentException {
        // An empty fragment array enables the action; a null role counts as not writable.
        for (PreviewNode fragment : fragments) {
            Role2 role = fragment.getItem().getParentFolder().getAttributes();
            if (role == null || !role.allows(Permission.WRITE)) {
                return false;
            }
        }
        return true;
    }

}
