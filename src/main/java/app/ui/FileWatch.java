/*
 * Callback with no arguments, called when a watched file changes or fails.
 */
package app.ui;

public interface FileWatch {

    void onFileChanged();

    void onFileError();
}
