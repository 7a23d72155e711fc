/*
 * Starts uploads for the selected files. Each file without a pending transaction is checked first.
 * Cached content starts a read task stamped with one shared timestamp and is reported with its
 * state, while streaming content is read and fetched directly. Pending files get a wait message
 * instead. If reading cached content throws DefaultRequest, a SyncRunnable is submitted to the
 * shared executor. checkEnabled refuses empty selections, editable files, NasDevice items and a
 * busy queue.
 */
package app.ui;

import java.io.IOException;

public class FileUploadAction extends MenuSubmenuModel {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.configure(context, ActionIdentifiers.UPLOAD, viewContext);
    }

    @Override
    public void performAction(FileSelection selection, int mouseButton) throws InterruptedException, ContentException, UserException {
        try {
            // One timestamp taken before the loop is used for every file's read and as each task's
            // elapsed value.
            long timeStamp = Clock.milliTime();
            for (FileView fileView : selection.getFiles()) {
                if (!fileView.getLocalItem().isPending()) {
                    // The cast expects every non-pending local item here to be a FileNode2.
                    FileNode2 fileNode = (FileNode2) fileView.getLocalItem();
                    ManagedFile managedFile = fileNode.getCache();
                    fileNode.notifyMessage(Messages.getString("FileUploadAction.Checking"));
                    // A true result throws SimpleUploadException, which the outer catch swallows,
                    // so the remaining files in the selection are skipped without any report.
                    if (managedFile.ensureChecked(true)) {
                        throw new SimpleUploadException();
                    }
                    ContentBase content = managedFile.getContent();
                    if (content instanceof CachedContent) {
                        try {
                            Task3 task = ((CachedContent) managedFile.getContent()).readAt(timeStamp, new KeyPair[]{fileNode.getKey()});
                            task.setElapsed(timeStamp);
                            task.addListener(new UploadListener(this));
                            // Sleeps 200 ms before the task's state description and status result
                            // are read into the report below.
                            Thread.sleep(200L);
                            // This inner exception carries the status result as text and becomes
                            // the cause of the info report that names the file and its state.
                            UserException userException = new UserException(Messages.getString("JobState.JobState", task.getStateDescription()),
                                    String.valueOf(task.getStatus().getResult()), false);
                            reportError(new UserException(Messages.getString("InfoPopup.title"), Messages.getString("FileUploadAction.UploadState", fileView.getName(), task.getStateDescription()), userException, false));
                        } catch (DefaultRequest requestError) {
                            ManagedSession session = fileNode.getContainer().getFolderQuota();
                            TaskExecutor.SHARED.submit(new SyncRunnable(this, fileNode, session, managedFile));
                            reportError(new UserException("Old fragment file - trying to convert in background (see log).", requestError));
                        }
                    } else {
                        // Any content that is not CachedContent is treated as StreamingContent;
                        // the assert only checks this when assertions are enabled.
                        assert content instanceof StreamingContent;
                        StreamingContent streaming = (StreamingContent) content;
                        // Streaming reads pass an empty key array, unlike cached reads, which pass
                        // the file's key.
                        streaming.readAt(timeStamp, new KeyPair[0]);
                        streaming.requestFetch();
                    }
                } else {
                    reportError(new UserException(Messages.getString("FileUploadAction.WaitForPendingTransaction", fileView.getName())));
                }
            }
        } catch (IOException e) {
            throw wrapError(e);
        } catch (FileNotHereException ex) {
            throw new UserException(Messages.getString("FileUploadAction.NotHere", ex), ex);
        } catch (SimpleUploadException ex2) {
        }
    }

    /**
     * Streams the managed file through the queue backend's receiveStream and uploads it to the
     * file's node in the given session. An IOException is reported rather than thrown.
     */
    protected void uploadFragment(FileNode2 fileNode, ManagedSession session, ManagedFile managedFile) throws InterruptedException {
        try {
            FileStreamReader fileReader = new FileStreamReader(managedFile, true);
            ContentStreamReader streamReader = DomainApplication.getQueue().getBackend().receiveStream(fileReader);
            managedFile.upload(session, fileNode.getNode(), streamReader);
        } catch (IOException e) {
            reportError(new UserException(e));
        }
    }

    @Override
    protected boolean checkEnabled() {
        FileSelection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }
        for (FileView fileView : selection.getFiles()) {
            if (fileView.isEditable() || (fileView.getItem() instanceof NasDevice)) {
                return false;
            }
        }
        // The entry is also disabled while the domain queue reports busy.
        if (DomainApplication.getQueue().getState().isBusy()) {
            return false;
        }
        return true;
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("actions/arrow_fat_up.gif");
    }
}
