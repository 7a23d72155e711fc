/*
 * Task listener for FileUploadAction. When a task's state becomes FAILED, the IOException is
 * wrapped by the action and passed to its reportError; progress events and other states are
 * ignored.
 */
package app.ui;

import java.io.IOException;

class UploadListener implements StateChangeListener {
    final FileUploadAction action;

    UploadListener(FileUploadAction upload) {
        this.action = upload;
    }

    @Override
    public void onProgress(Task3 jobState, int i, int i2) {
    }

    @Override
    public void onStateChanged(Task3 jobState, TaskState3 state, IOException iOException) {
        if (state == TaskState3.FAILED) {
            this.action.reportError(this.action.wrapError(iOException));
        }
    }
}
