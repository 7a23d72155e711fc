/*
 * Declares a file-system service that starts, stops and reports its state, converts paths between
 * operating-system and Lanladex forms, mounts item trees and receives login and logout notices.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;

public interface FileSystemService {
    MountDriver getType();
    void start(Runnable onError) throws java.io.IOException, SetupRequiredException;
    void stop();
    boolean isReady();
    int getOpenFileCount();
    String getDebugText(Boolean details, String message);
    boolean hasUnsavedChanges();
    TestHarness getTest();
    String convertToOSExecutablePath(Path path);
    Path convertToLanladexPath(String file) throws IOException, InvalidFileNameException;
    boolean isLanladexPath(String name);
    Logger getLogger();

    void mountItemTree(FileName fileName, ListSource listSource);

    void notifyLogout();
    void notifyLogin(Handle lanladexSession, Object virtualItem);

}
