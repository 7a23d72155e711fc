/*
 * Accepts any file name that starts with Lanladex in any directory; the match is case-sensitive.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class ExecutableFilter implements FilenameFilter {

    final StartupManager appContext;

    ExecutableFilter(StartupManager appContext) {
        this.appContext = appContext;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("Lanladex");
    }
}
