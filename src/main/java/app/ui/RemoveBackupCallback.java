/*
 * Deletion step run under the progress dialog for RemoveBackupAction: it deletes the folder's
 * child that matches the backup's display item. accepts tells the caller to handle only
 * ServiceException and ContentException.
 */
package app.ui;

class RemoveBackupCallback implements ExceptionFilter {
    /**
     * Follows the assertion setting of RemoveBackupAction's class, so the raw-key check in handle
     * runs only when assertions are enabled for it.
     */
    private static final boolean assertionsOff = !RemoveBackupAction.class.desiredAssertionStatus();

    final BackupFolder item;
    final RemoveBackupAction action;

    RemoveBackupCallback(RemoveBackupAction action, BackupFolder item) {
        this.action = action;
        this.item = item;
    }

    @Override
    public void handle(ProgressItem monitor) throws InterruptedException, LocationException, ContentException {
        if (!assertionsOff && !this.item.getFolder().findChild(this.item.getDisplayItem()).getRawKey().equals(this.item.getRawKey())) {
            throw new AssertionError("Assertion for bug 5199");
        } else {
            this.item.getFolder().deleteItemWith((ReportingMonitor) monitor, true, new WrappedItem(this.item.getFolder().findChild(this.item.getDisplayItem())));
        }
    }

    @Override
    public boolean accepts(Exception e) {
        return e instanceof ServiceException || e instanceof ContentException;
    }
}
