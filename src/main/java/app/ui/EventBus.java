/*
 * Declares file operations: existence check, copy to a Path, name encoding, directory creation and
 * deletion.
 */
package app.ui;

import java.io.File;

public interface EventBus {

    public boolean exists(File file);

    public boolean copyFile(File source, Path target);

    public String encodeName(String string);

    public void createDirectory(File dir);

    public boolean delete(File file);
}
