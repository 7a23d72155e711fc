/*
 * Runs a one-shot integrity check of one file on a shared executor and keeps status, error text
 * and progress for the dialog footer. The check hands a FileHealthProgressListener to the file
 * cache's applyRequest. The listener adds byte fractions to progress and throws TaskAbortException
 * once disposeIcons clears running. Each failure type maps to its own status and error message,
 * and every caught outcome ends with progress set to 100, which FileHealthCheckStatus tests.
 */
package app.ui;

import java.io.IOException;

public class FileHealthCheck extends DialogBase implements Runnable {
    FileNode2 file;
    double progress = 0;
    private String statusText;
    boolean running = true;
    private String errorText;

    public FileHealthCheck(FileNode2 aFile) {
        super(null);
        file = aFile;
        statusText = Messages.getString("CheckFileHealthFacade.Running");
        // Schedules run from the constructor, so statusText reads as running until run changes it.
        TaskExecutor.SHARED.scheduleWithTimeout(0, 2000, this);
    }

    @Override
    public ActionItem getHeader() {
        String detail = "";
        try {
            // Left empty when the name cannot be read.
            detail = file.getNameInfo().toString();
        } catch (ContentException e) {
            // ignore
        }
        return new ActionItem(getTitle(), detail);
    }

    @Override
    public Footer createFooter() {
        return new FileHealthCheckStatus(this);
    }

    @Override
    public String getTitle() {
        return Messages.getString("CheckFileHealthFacade.Integrity");
    }

    @Override
    public void run() {
        scheduleDelayedUpdate();
        // Files not visible in the list are not checked; they get the Download status and progress
        // stays unchanged.
        if (file.isVisibleInList()) {
            try {
                file.getCache().applyRequest(file, createProgressMonitor());
                statusText = Messages.getString("CheckFileHealthFacade.Success");
            } catch (TaskAbortException e) {
                // can be ignored
            } catch (UnknownFormatException e) {
                statusText = Messages.getString("CheckFileHealthFacade.Unable");
                errorText = Messages.getString("FilePropertiesFacade.OldHashKey");
            } catch (ContentMismatchException e) {
                statusText = Messages.getString("CheckFileHealthFacade.Failed");
                errorText = Messages.getString("CheckFileHealthFacade.FailedMsg2", "http://vendor.example/support");
                try {
                    // Appends the file's key and media info. If reading them fails, the message
                    // goes out without them.
                    errorText += "\n\n" + Messages.getString("CheckFileHealthFacade.FileInfo") + ": " + file.getKey() + " " + file.getMediaInfo();
                } catch (ContentException ioe) {
                    // ignore
                }
            } catch (IOException e) {
                statusText = Messages.getString("CheckFileHealthFacade.Unable");
                errorText = Messages.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
            } catch (FileNotHereException e) {
                statusText = Messages.getString("CheckFileHealthFacade.Unable");
                errorText = Messages.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
            } catch (ContentException e) {
                statusText = Messages.getString("CheckFileHealthFacade.Unable");
                errorText = e.getMessage();
            } catch (InterruptedException e) {
                // Restores the interrupt flag cleared by catching.
                Thread.currentThread().interrupt();
                statusText = Messages.getString("CheckFileHealthFacade.Unable");
                errorText = Messages.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
            }
            // Set after every caught outcome, an abort included. After an abort, statusText keeps
            // its running text.
            progress = 100;
        } else
            statusText = Messages.getString("CheckFileHealthFacade.Download");
        scheduleDelayedUpdate();
    }

    @Override
    public void disposeIcons() {
        // Makes the listener's next worked call throw TaskAbortException, which run swallows.
        running = false;
        super.disposeIcons();
    }

    public String getStatusText() {
        return statusText;
    }

    public int getProgress() {
        // Scales the fraction that the listener adds to a percentage; for example, 0.25 gives 25.
        return (int) (progress * 100);
    }

    private ProgressMonitor createProgressMonitor() {
        return new FileHealthProgressListener(this);
    }

    public String getErrorText() {
        return errorText;
    }
}
