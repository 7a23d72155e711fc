/*
 * Receives upload failures and submits a notification task to the logged-in session's executor.
 * Without a login, it submits a long-running task that calls onError again, which retries the
 * session lookup. notifyUploadError reports an ignorable error naming the file and, when its path
 * resolves, the path too.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadErrorHandler implements ErrorListener2 {

    static final Logger log = LoggerFactory.getLogger(UploadErrorHandler.class);
    final SettingsManager account;
    private DialogPresenter appContext;

    public UploadErrorHandler(DialogPresenter appContext, SettingsManager account) {
        this.appContext = appContext;
        this.account = account;
    }

    @Override
    public void onError(KeyPair target, BaseContent content, Exception e) {
        try {
            ItemKey manager = appContext.getContext();
            manager.getExecutor().submit(new UploadNotifyTask(this, manager, e, target, content));
        } catch (NotLoggedInException ex) {
            TaskExecutor.submitLongRunning(new FailedUploadTask(this, target, content, e));
        }
    }

    protected void notifyUploadError(KeyPair entry, Exception e, FileNode2 node) {
        try {
            // substring(1) drops the path's first character; for example, /docs/a.txt becomes
            // docs/a.txt.
            appContext.reportError(new IgnorableError(account, entry, Messages.getString("Error.DomainSupport.Upload", node.getNameInfo()) + "\n"
                    + Messages.getString("Error.DomainSupport.Path") + ": " + node.awaitPath().toString().substring(1), e));
        } catch (ContentException ex) {
            // When the path cannot be resolved, the report leaves out the path line.
            appContext.reportError(new IgnorableError(account,entry, Messages.getString("Error.DomainSupport.Upload", node.getNameInfo()), e));
        }

    }
}
