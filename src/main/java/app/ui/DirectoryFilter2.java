/*
 * File filter that accepts a directory when it holds a subdirectory with the given name.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter2 implements FileFilter {
    final String dirName;
    final AbstractMonitor owner;

    DirectoryFilter2(AbstractMonitor owner, String dirname) {
        super();
        this.owner = owner;
        dirName = dirname;
    }

    @Override
    public boolean accept(File dir) {
        // For example, with dirName "data", a folder is accepted only if folder/data exists and is
        // a directory.
        File d = new File(dir, dirName);
        return d.exists() && d.isDirectory(); }
}
