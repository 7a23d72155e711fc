package app.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter of a path provider's clean-up that lets every file and folder through.
 */
class AcceptAllFilter implements FileFilter {
    final PathProvider owner;

    AcceptAllFilter(PathProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return true;
    }
}
